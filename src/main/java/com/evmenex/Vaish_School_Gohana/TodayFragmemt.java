/*
 * Shows today's student records in a RecyclerView, fetched once when the view is created if the
 * connectivity check passes. The response also records in shared preferences whether exactly one
 * student came back, together with that student's id and first name. For any other count it clears
 * those values. The progress bar is shown during the request and hidden in both callbacks.
 */
package com.evmenex.Vaish_School_Gohana;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.StudentHomeAdapter;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.StudentFullDetail;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayFragmemt extends Fragment {


    ProgressBar progressBar;

    RecyclerView rvStudents;
    private IStudentService _IStudentService;
    /**
     * Holds null at construction and is reassigned in onViewCreated before any request is made.
     */
    private Context _context= getContext();

    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.fragment_today, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // the fragment has no context yet when fields are initialized
        _context = getContext();
        progressBar = view.findViewById(R.id.progressBar);
        rvStudents = view.findViewById(R.id.rvStudents);

        _IStudentService= ApiClient.getApiClientWithToken(getContext()).create(IStudentService.class);
        // Fetches only when the StaticClass check returns true; otherwise the list stays empty.
        boolean isconnected= StaticClass.showToastwhenNoInternetAvailableBoolean(getActivity());
        if(isconnected) {
            bindStudentDetail();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    private void bindStudentDetail() {
        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getFullSutudentInfo_Today().enqueue(new Callback<List<StudentFullDetail>>() {
            @Override
            public void onResponse(Call<List<StudentFullDetail>> call, Response<List<StudentFullDetail>> response) {
                // The callback can arrive after the fragment is detached, when getContext returns
                // null; returning here skips writing preferences and touching the views.
                if (getContext() == null) return;
                progressBar.setVisibility(View.GONE);
                List<StudentFullDetail> detail = response.body();
                // A null body, such as from an error status, shows the no-record toast instead.
                if(detail!=null) {

                    //****************** Add in Sharedpref *******************************
                    if(detail.size()==1) {
                        // Exactly one record marks a single child and stores its id and first
                        // name; any other count, including zero, resets the id to 0 and the name
                        // to null.
                        MySharedPref.setIsSinlgeChild(getContext(),true);
                        MySharedPref.setSingleStuId(getContext(),detail.get(0).stu.Student_Id);
                        MySharedPref.setSingleStuName(getContext(),detail.get(0).stu.First_Name);

                    }
                    else
                    {
                        MySharedPref.setIsSinlgeChild(getContext(),false);
                        MySharedPref.setSingleStuId(getContext(),0);
                        MySharedPref.setSingleStuName(getContext(),null);
                    }


                    // Copied into an ArrayList for the adapter's constructor.
                    StudentHomeAdapter recyclerViewAdapter = new StudentHomeAdapter(getContext(), new ArrayList<>(detail));
                    rvStudents.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvStudents.setAdapter(recyclerViewAdapter);
                }
                else {
                    Toast.makeText(_context,"No Record Found",Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onFailure(Call<List<StudentFullDetail>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(_context,"Failed ! try again.", Toast.LENGTH_SHORT).show();
            }
        });


    }

}
