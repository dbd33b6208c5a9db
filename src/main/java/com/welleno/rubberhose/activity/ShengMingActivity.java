/*
 * Shows the legal statement and privacy policy by loading the whole text of an asset file into a
 * TextView. findViewByIDS sets the page title, and initView fills the body after the content view
 * is set.
 */
package com.welleno.rubberhose.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShengMingActivity extends BaseActivity {
    private TextView mTvLawContent;//显示用户协议
    private TextView tv_title;
    @Override
    protected void findViewByIDS() {
    tv_title=(TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("法律声明以及隐私政策");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheng_ming);

        initView();
            }

    /**
     * Reads the text synchronously on the calling thread before it is shown.
     */
    public void initView() {

        mTvLawContent = (TextView) findViewById(R.id.id_tv_law_content);
        String result = getFromAssets("xieyishengming.txt");
        mTvLawContent.setText(result);
    }

    /**
     * 从assets目录中读取文件
     * @param fileName txt文件名
     */
    public  String getFromAssets(String fileName){
        // Returns the file's lines, each followed by "\n", including the last. If opening or
        // reading fails, it returns only what was read before the failure, which is empty if the
        // file could not be opened.
        String result="";
        InputStreamReader inputReader = null;
        BufferedReader bufReader=null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(fileName ) );
             bufReader = new BufferedReader(inputReader);
            String line="";

            while((line = bufReader.readLine()) != null)
                result += line + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The readers are closed only if both were created, and the buffered reader is closed
            // first.
            if((null != bufReader) && (null != inputReader)) {
                try {
                    bufReader.close();
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
