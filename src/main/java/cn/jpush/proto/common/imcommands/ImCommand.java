package cn.jpush.proto.common.imcommands;

import cn.jpush.im.api.BasicCallback;
import cn.jpush.proto.common.commands.CommandPacket;

import com.google.gson.jpush.Gson;
import com.google.gson.jpush.annotations.Expose;

public abstract class ImCommand {

	public static ImCommand createCommand(String json, int type) {
		Class<?> cls;
		switch (type) {
		case 1:
			cls = LoginCommand.class;
			break;
		case 2:
			cls = LogoutCommand.class;
			break;
		case 3:
			cls = HeartbeatCommand.class;
			break;
		case 4:
			cls = SyncCommand.class;
			break;
		case 8:
			cls = GetCommand.class;
			break;
		case 9:
			cls = MessageIdCommand.class;
			break;
		case 10:
			cls = ModifyCommand.class;
			break;
		case 11:
			cls = ReadReceiptCommand.class;
			break;
		case 12:
			cls = UserInfoCommand.class;
			break;		
		default:
			System.out.println(unknownTypePrefix + type);
			return null;
		}

		return (ImCommand) gson.fromJson(json, cls);
	}

	protected int type;
	protected BasicCallback callback;

	@Expose
	protected long senderId = 0;

	@Expose
	protected long sequence = 0;

	protected static Gson gson = new Gson();

	/**
	 * Builds the packet sent to the server for this command.
	 * 
	 * @param sequence
	 *            the sequence of the command
	 * @param json
	 *            the json passed on to the packet
	 * */
	abstract ImPacket buildPacket(long sequence, String json);

	/**
	 * Wraps this command into a {@link CommandPacket}, built from the packet
	 * returned by {@link ImCommand#buildPacket(long, String)}.
	 * 
	 * @param json
	 *            the json passed on to the packet
	 * */
	public final CommandPacket toCommand(String json) {
		return new CommandPacket(senderId, buildPacket(sequence, json));
	}

	/**
	 * @param callback
	 *            the callback stored with this command
	 *            */
	public final void setCallback(BasicCallback callback) {
		this.callback = callback;
	}

	/**
	 * This method transform the command to json
	 * 
	 * */
	public final String toJson() {
		return gson.toJson(this).toString();
	}

	private static final String unknownTypePrefix = decode("");

	public final int getType() {
		return type;
	}

	public final BasicCallback getCallback() {
		return callback;
	}

	/**
	 * Reverses the XOR obfuscation applied to the string literal.
	 * */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 64;
				break;
			default:
				key = 94;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
			index++;
		} while (length > index);

		return new String(chars).intern();
	}
}
