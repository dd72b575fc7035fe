/*
 * Shows one teacher picture in a fragment and opens the host activity's sliding panel fully when
 * the picture is tapped. newInstance stores the image path and teacher name as fragment arguments,
 * and onCreateView reads the path back and hands it to the shared image loader.
 */
package com.github.ralnoren;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.ui.coachEncounter.BestMatchCoachsActivity;

public class PictureFragment extends Fragment {

    Bundle bundle;
    ImageView imageView;
    /**
     * Bundle keys under which newInstance stores the fragment arguments.
     */
    private static String IMAGE_PATH = "imagepath";
    private static String TEACHER_NAME = "teachername";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picture_frame, container, false);
        // Relies on the fragment having been created by newInstance, which sets these arguments.
        bundle = getArguments();
        imageView = (ImageView) v.findViewById(R.id.fragment_picture_frame_image);
        DrivingSchool.imgLoader.displayImage(bundle.getString(IMAGE_PATH), imageView);
        imageView.setOnClickListener(new View.OnClickListener(){

            // The cast requires the host activity to be a BestMatchCoachsActivity; an anchor point
            // of 1.0 followed by expanding to 1.0 opens the panel all the way.
            @Override
            public void onClick(View view) {
                ((BestMatchCoachsActivity) getActivity()).panelLayout.setAnchorPoint(1.0f);
                ((BestMatchCoachsActivity) getActivity()).panelLayout.expandPanel(1.0f);
            }
            
        });
        return v;
    }

    public static PictureFragment newInstance(TeacherBean teacherbean) {
        PictureFragment pictureFragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_PATH, teacherbean.getImagepath());
        bundle.putString(TEACHER_NAME, teacherbean.getTeacherName());
        pictureFragment.setArguments(bundle);
        return pictureFragment;
    }
}
