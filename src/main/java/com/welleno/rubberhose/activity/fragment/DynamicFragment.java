/*
 * Lists a customer's dynamic entries, each with a title and time, on page 1 of the host activity's
 * pager, and opens a detail screen for the tapped entry. The activity supplies the entries through
 * setData after the view exists. The adapter is built once in initView and later receives each new
 * list through setInfoList.
 */
package com.welleno.rubberhose.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.DynamicDetailActivity;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.bean.CustomerDynamicInfo;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;

public class DynamicFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BaseAdapter<CustomerDynamicInfo> adapter;

    /**
     * Starts empty so the adapter has a list to show before setData is called.
     */
    ArrayList<CustomerDynamicInfo> infoList = new ArrayList<>();

    /**
     * Replaces the list reference rather than copying into it, then pushes the list to the
     * adapter; adapter is null until onCreateView has run.
     */
    public void setData(ArrayList<CustomerDynamicInfo> customerDynamicInfos) {
        this.infoList = customerDynamicInfos;
        initDataView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customer2,container,false);
        ((CustomerDetailActivity)getActivity()).getViewPager().setObjectForPosition(view, 1);
        initView(view);
        return view;
    }

    public void initView(View view){
        recyclerView = Utils.findViewsById(view,R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseAdapter<CustomerDynamicInfo>(getActivity(),R.layout.item_dynamic,infoList) {
            @Override
            public void convert(ViewHolder holder, int position, CustomerDynamicInfo customerDynamicInfo) {
                ((TextView)holder.getView(R.id.tv_name)).setText(customerDynamicInfo.getTitle());
                ((TextView)holder.getView(R.id.tv_time)).setText(customerDynamicInfo.getCreateTime());
                holder.getView(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),DynamicDetailActivity.class);
                        // The entry travels whole in the intent under key data, so
                        // CustomerDynamicInfo must be Serializable or Parcelable.
                        intent.putExtra("data",customerDynamicInfo);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public void initDataView() {
        // The adapter was constructed with the earlier list object, so the new list is handed over
        // here before notifying.
        adapter.setInfoList(infoList);
        adapter.notifyDataSetChanged();
    }
}
