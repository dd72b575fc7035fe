package com.zalvetix.jkt.sereverInteract;

import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerForTests;

import static org.junit.Assert.assertEquals;

/** The app's own server calls against the stand-in server of stubs/, reached through jkt.server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerForTests.start();
    }

    private static int login(String name, String password) throws Exception {
        return JSONParser_PHP.getStatus(ServerInteracter_GET.checkPass(new UserInfo(name, password)));
    }

    @Test
    public void registerThenLogin() throws Exception {
        UserInfo user = new UserInfo("driver1", "Ann", "pass1234", "");
        user.setPhone("13911112222");
        user.setSex("\u5973");
        assertEquals(100, JSONParser_PHP.getStatus(ServerInteracter_GET.simpleInfoToServer(user)));
        assertEquals(200, JSONParser_PHP.getStatus(ServerInteracter_GET.simpleInfoToServer(user)));

        String json = ServerInteracter_GET.checkPass(new UserInfo("driver1", "pass1234"));
        assertEquals(100, JSONParser_PHP.getStatus(json));
        assertEquals(JSONParser_PHP.PROGRESS_NO_APPLY, JSONParser_PHP.getProgress(json));
        assertEquals(200, login("driver1", "wrong"));
        assertEquals(300, login("nobody", "pass1234"));
    }

    @Test
    public void signUpAndChoosingACoachMoveTheProgress() throws Exception {
        UserInfo user = new UserInfo("driver2", "Bo", "pass1234", "110101199001010058");
        ServerInteracter_GET.simpleInfoToServer(user);
        assertEquals(200, JSONParser_PHP.getStatus(ServerInteracter_GET.baoMingOnline("1", "Bo", "\u7537", "13911113333",
                "110101199001010058", "", "", "", "", "", "", "2")));
        String json = ServerInteracter_GET.checkPass(user);
        assertEquals(JSONParser_PHP.PROGRESS_APPLY, JSONParser_PHP.getProgress(json));
        assertEquals("2", JSONParser_PHP.getStudentInfo(ServerInteracter_GET.getStudentInfo("driver2", "pass1234")).getSchoolID());

        assertEquals(100, JSONParser_PHP.getStatus(ServerInteracter_GET.selectTeacher("201", "driver2")));
        assertEquals(JSONParser_PHP.PROGRESS_WAIT_AGREE, JSONParser_PHP.getProgress(ServerInteracter_GET.checkPass(user)));
    }
}
