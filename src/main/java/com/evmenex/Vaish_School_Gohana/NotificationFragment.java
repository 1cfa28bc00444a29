/*
 * Shows every circular from the student service in a list once the fragment's view exists.
 * onViewCreated finds the progress bar and RecyclerView, builds a client that carries the token,
 * and starts one asynchronous load. The callbacks then either fill the list or show a toast. They
 * return early when the fragment is no longer attached, since getContext() is then null.
 */
package com.evmenex.Vaish_School_Gohana;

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

import com.evmenex.Vaish_School_Gohana.Adapter.FullCircularAdapter;
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {

    private IStudentService _IStudentService;
    RecyclerView rvCircular;
    private ProgressBar progressBar;

    public NotificationFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Replaces the process-wide default handler each time the view is created, so an uncaught
        // exception on any thread ends the process with exit status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                System.exit(2);

            }
        });
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);

        rvCircular = view.findViewById(R.id.rvCircular);

        // getContext() is non-null here because the view has just been created; the service must
        // exist before bindCircular runs.
        _IStudentService = ApiClient.getApiClientWithToken(getContext()).create(IStudentService.class);

        //get and bind all circular
        bindCircular();
    }

    private void bindCircular() {
        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getAllCircular().enqueue(new Callback<List<Circular>>() {
            @Override
            public void onResponse(Call<List<Circular>> call, Response<List<Circular>> response) {
                // The fragment may have been detached while the call ran; without this check the
                // Toast and the adapter would receive a null context.
                if (getContext() == null) return;
                progressBar.setVisibility(View.GONE);
                List<Circular> lst = response.body();
                if (lst != null) {
                    // An empty list and a null body both toast, with slightly different texts, and
                    // leave the RecyclerView without an adapter.
                    if (lst.size() == 0) {
                        Toast.makeText(getContext(), "No Record Found !", Toast.LENGTH_SHORT).show();
                    } else {
                        // The adapter gets a new ArrayList copy of the response list, and the
                        // layout manager is set just before the adapter so the rows can be laid
                        // out.
                        FullCircularAdapter adapter = new FullCircularAdapter(getContext(), new ArrayList<Circular>(lst));
                        rvCircular.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvCircular.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(getContext(), "No Record Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Circular>> call, Throwable t) {
                // The same detach check as in onResponse, because a failure can also arrive after
                // the fragment is gone.
                if (getContext() == null) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Failed ! try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
