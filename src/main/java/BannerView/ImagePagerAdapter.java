package BannerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The banner's images, loaded by the app's ImageLoader. With the infinite loop on, positions run
 * on without end and position % size picks the image.
 */
public class ImagePagerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imageIdList;
    private boolean isInfiniteLoop;

    /**
     * @param linkUrlArray  links of the images, not used: the banner shows images only
     * @param urlTitlesList titles of the images, not used either
     */
    public ImagePagerAdapter(Context context, ArrayList<String> imageIdList, ArrayList<String> linkUrlArray,
                             ArrayList<String> urlTitlesList) {
        this.context = context;
        this.imageIdList = imageIdList;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop && !imageIdList.isEmpty() ? Integer.MAX_VALUE : imageIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIdList.get(position % imageIdList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage((String) getItem(position), imageView);
        return imageView;
    }
}
