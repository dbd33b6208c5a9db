/*
 * Fragment base that loads the logged-in user in onCreate and offers a permission check on that
 * user's type. Subclasses may override findViewByIDS, which does nothing here.
 */
package com.welleno.rubberhose.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.StringUtils;

public class BaseFragment extends Fragment{

    protected View  main_view;
    protected UserInfo loginuser;
    protected  void findViewByIDS(View view){}
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginuser= MyApplication.getInstance().readLoginUser();
    }

    /**
     * True only when the type is exactly "2"; an empty type or any other value gives false. It
     * reads loginuser, so it must run after onCreate has set it.
     */
    public Boolean lackUserPermissions() {
        if(StringUtils.isEmpty(loginuser.getType())){
             return false;
        }else if (loginuser.getType().equals("2")) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
