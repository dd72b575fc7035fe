package BannerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Home's advert banner, set up through IAdvertiseView as Home does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewFlowTest {

    @Test
    public void bannerMovesToNextImageOnItsTimer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewFlow fv = new ViewFlow(activity, null);
        CircleFlowIndicator cfi = new CircleFlowIndicator(activity, null);
        root.addView(fv, LinearLayout.LayoutParams.MATCH_PARENT, 200);
        root.addView(cfi);
        activity.setContentView(root);
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("assets://img/a.png", "assets://img/b.png",
                "assets://img/c.png"));
        new IAdvertiseView(activity).loadAdvertisement(fv, cfi, urls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, fv.getSelectedItemPosition());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800 + 400));
        assertEquals(3001, fv.getSelectedItemPosition());
        assertEquals("assets://img/b.png", fv.getAdapter().getItem(fv.getSelectedItemPosition()));
        assertEquals(fv.getSelectedView(), fv.getChildAt(3001 - 2998));
        assertEquals(fv.getWidth() * 3, fv.getScrollX());
    }
}
