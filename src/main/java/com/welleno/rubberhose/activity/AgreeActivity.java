/*
 * Shows the service terms: the text of the asset vipxieyi.txt is read into a TextView under a
 * fixed header title.
 */
package com.welleno.rubberhose.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AgreeActivity extends BaseActivity {

    private TextView tv_agree;
    private TextView tv_top;


    @Override
    protected void findViewByIDS() {
        tv_agree=(TextView) findViewsById(R.id.tv_agree);
        tv_agree.setText(getFromAssets("vipxieyi.txt"));
        tv_top=(TextView) findViewsById(R.id.top_tv_title);
        tv_top.setText("金商宝服务条款");
    }
    /**
     * Reads the asset line by line and adds a newline after each line, so a file with lines ab and
     * cd gives ab, newline, cd, newline. On any read error it prints the stack trace and returns
     * what was read so far, which is an empty string if the file could not be opened.
     */
    public String getFromAssets(String fileName){
        String Result = "";
        InputStreamReader inputReader = null ;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while((line = bufReader.readLine()) != null) {
                Result += line;
                Result+="\n";
            } } catch(Exception e){
            e.printStackTrace();
        } finally { if(bufReader != null &&inputReader != null){
            try {
                bufReader.close();
                inputReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        }
        return Result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);
    }
}
