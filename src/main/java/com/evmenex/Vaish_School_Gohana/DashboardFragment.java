/*
 * Shows a dashboard of cards, each opening a student-data screen or a gallery. The attendance,
 * homework, incomplete-homework, circular, indiscipline and test-marks cards all check a stored
 * single-child flag when tapped. If the flag is set, the matching search screen opens with the
 * stored student id and name; otherwise SelectStudentActivity opens with a "callFrom" extra naming
 * which card was tapped. The image and video gallery cards open their screens directly, and the
 * video card is visible only when a stored flag allows it.
 */
package com.evmenex.Vaish_School_Gohana;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmenex.Vaish_School_Gohana.Common.EnumCommon;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;

public class DashboardFragment extends Fragment {


    /**
     * The card fields are filled in onViewCreated and stay null before it; each one gets exactly
     * one click listener there.
     */
    CardView cvAttendance;
    CardView cvHomework;
    CardView cvHomeworkIncomplete;
    CardView cvCircular;
    CardView cvImgGallery;
    CardView cvIndespline;
    CardView cvTestMarks;
    CardView cvVideoGallery;

    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Exit the process on any uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Exit code 2 ends the process at once, so the throwable is dropped and never
                // reaches any handler set before. The handler is process-wide, and it is set again
                // every time this view is created.
                System.exit(2);
            }
        });

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cvAttendance = view.findViewById(R.id.cvAttendance);
        cvCircular = view.findViewById(R.id.cvCircular);
        cvHomework = view.findViewById(R.id.cvHomework);
        cvHomeworkIncomplete = view.findViewById(R.id.cvHomeworkIncomplete);
        // The layout id is spelled cvIndesipline while the field is cvIndespline; the lookup must
        // use the id exactly as the layout declares it.
        cvIndespline = view.findViewById(R.id.cvIndesipline);
        cvTestMarks = view.findViewById(R.id.cvTestMarks);
        cvImgGallery = view.findViewById(R.id.cvImgGallery);
        cvVideoGallery = view.findViewById(R.id.cvVideoGallery);

        // The card is hidden first and made visible only when the stored flag is true, so a false
        // flag leaves it gone.
        cvVideoGallery.setVisibility(View.GONE);
        boolean showVideoGallery = MySharedPref.getShowVideoGallery(getActivity());
        if (showVideoGallery)
            cvVideoGallery.setVisibility(View.VISIBLE);

        cvAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six student cards use this same branch: with one child, the search screen
                // gets stuId and stuName straight from preferences, and with more than one, the
                // picker opens instead.
                if (MySharedPref.getIsSingleChild(getContext())) {
                    Intent intent = new Intent(getActivity(), SearchAttendanceActivity.class);
                    intent.putExtra("stuId", MySharedPref.getSingleStuId(getContext()));
                    intent.putExtra("stuName", MySharedPref.getSingleStuName(getContext()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                    // No student id is passed to the picker; it receives only the EnumCommon value
                    // for the tapped card.
                    intent.putExtra("callFrom", EnumCommon.attendance);
                    startActivity(intent);
                }

            }
        });

        cvHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MySharedPref.getIsSingleChild(getContext())) {
                    Intent intent = new Intent(getActivity(), SearchHomeworkActivity.class);
                    intent.putExtra("stuId", MySharedPref.getSingleStuId(getContext()));
                    intent.putExtra("stuName", MySharedPref.getSingleStuName(getContext()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                    intent.putExtra("callFrom", EnumCommon.homework);
                    startActivity(intent);
                }

            }
        });


        cvHomeworkIncomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MySharedPref.getIsSingleChild(getContext())) {
                    Intent intent = new Intent(getActivity(), SearchHomeworkIncompleteActivity.class);
                    intent.putExtra("stuId", MySharedPref.getSingleStuId(getContext()));
                    intent.putExtra("stuName", MySharedPref.getSingleStuName(getContext()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                    intent.putExtra("callFrom", EnumCommon.homeworkIncomplete);
                    startActivity(intent);
                }

            }
        });


        cvCircular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MySharedPref.getIsSingleChild(getContext())) {
                    Intent intent = new Intent(getActivity(), SearchCircularActivity.class);
                    intent.putExtra("stuId", MySharedPref.getSingleStuId(getContext()));
                    intent.putExtra("stuName", MySharedPref.getSingleStuName(getContext()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                    intent.putExtra("callFrom", EnumCommon.circular);
                    startActivity(intent);
                }

            }
        });

        cvIndespline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MySharedPref.getIsSingleChild(getContext())) {
                    // The indiscipline screen and enum use the spelling "Indecipline", which
                    // differs from the card's field and id.
                    Intent intent = new Intent(getActivity(), SearchIndeciplineActivity.class);
                    intent.putExtra("stuId", MySharedPref.getSingleStuId(getContext()));
                    intent.putExtra("stuName", MySharedPref.getSingleStuName(getContext()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                    intent.putExtra("callFrom", EnumCommon.indecipline);
                    startActivity(intent);
                }

            }
        });

        cvTestMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MySharedPref.getIsSingleChild(getContext())) {
                    Intent intent = new Intent(getActivity(), SearchTestActivity.class);
                    intent.putExtra("stuId", MySharedPref.getSingleStuId(getContext()));
                    intent.putExtra("stuName", MySharedPref.getSingleStuName(getContext()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                    intent.putExtra("callFrom", EnumCommon.testMarks);
                    startActivity(intent);
                }

            }
        });


        // The gallery cards skip the single-child check and pass no student extras.
        cvImgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImgGalleryActivity.class);
                startActivity(intent);
            }
        });


        // The listener is attached even while the card is GONE, but a gone view receives no taps,
        // so it only fires once the flag has made the card visible.
        cvVideoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoGalleryActivity.class);
                startActivity(intent);
            }
        });
    }
}
