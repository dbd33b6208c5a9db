/*
 * Shows a read-only preview of a remote file whose address and kind arrive as the intent extras
 * "url" and "type". findViewByIDS reads both extras, binds the views and wires the copy button.
 * showTypeView then picks one display: Office formats open in an online viewer page inside the
 * WebView, "jpg" is loaded into the ImageView by Glide, and "pdf" is downloaded with
 * FileDownloader and then opened in PDFView. Any other type only shows the link with a copy
 * option. The pdf path is the only one that starts background work, and onDestroy pauses that
 * work.
 */
package com.welleno.rubberhose.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.ToastUtils;

import java.io.File;

/**
 *    文件只预览
 */

public class FileReadActivity extends BaseActivity {


    private TextView top_tv_title ;

    private PDFView pdfView;

    private String type ;

    private String url ;

    /**
     * Becomes true only once a pdf download has started, so onDestroy pauses downloads only in
     * that case.
     */
    private boolean needDestroy = false ;

    /**
     * Local path the pdf is saved to; the completion callback reads it back to open the saved
     * file.
     */
    String fileString ;

    private WebView webView ;

    private ProgressBar progressBar;

    private ProgressBar progressBar2;

    private ImageView imageView ;

    private LinearLayout ll_other ;

    private TextView tv_other ;

    private TextView tv_copy ;

    @Override
    protected void findViewByIDS() {

        type = getIntent().getStringExtra("type");

        url = getIntent().getStringExtra("url");

        top_tv_title = (TextView) findViewsById(R.id.top_tv_title) ;

        top_tv_title.setText("预览文件");

        pdfView = (PDFView) findViewsById(R.id.pdfView);

        webView = (WebView)  findViewsById(R.id.webView) ;

        progressBar = (ProgressBar)  findViewsById(R.id.progressBar);

        progressBar2 = (ProgressBar)  findViewsById(R.id.progressBar2);

        imageView = (ImageView) findViewsById(R.id.imageView) ;

        ll_other = (LinearLayout) findViewsById(R.id.ll_other) ;

        tv_other = (TextView) findViewsById(R.id.tv_other) ;

        tv_copy = (TextView) findViewsById(R.id.tv_copy) ;

        //复制
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy(url,FileReadActivity.this);
                ToastUtils.shortToast(FileReadActivity.this,"已复制到剪贴板");
                // After a copy the link text turns blue, as a visible sign that the copy was done.
                tv_copy.setTextColor(Color.parseColor("#0066FF"));
            }
        });

    }

    // 复制
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context .getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before the text goes on the clipboard;
        // because the method is static, it only needs some Context to reach the clipboard service.
        cmb.setText(content.trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_read);
        // showTypeView reads type and url and shows views that findViewByIDS fetched, so it
        // depends on those fields being set and on this layout.
        showTypeView();

    }

    public void showTypeView(){
        // Matching is exact and case-sensitive, so for example "PDF" or "jpeg" falls to the
        // default branch and only the link is shown.
        switch (type){
            case "doc":
            case "ppt":
            case "xls":
            case "docx":
            case "xlsx":
            case "pptx":
                initWebView();
                return ;

            case "jpg":
                initImgaeView();
                return ;
                 
            case "pdf":
                  downloadFile();
                return ;

            default:
                // The \r\n break puts the address on its own line under the label.
                tv_other.setText("下载链接:\r\n" + url);
                ll_other.setVisibility(View.VISIBLE);
                return;
        }
    }

    /**
     * 下载pdf 文件
     */
    void downloadFile(){
        progressBar2.setVisibility(View.VISIBLE);
        FileDownloader.setup(this);
        String[] temp = url.split("\\.");
        temp = temp[temp.length -2].split("/");
        String fileName = temp[temp.length -1];
        // The file lands in a "pdf" folder under the downloader's default root, named without its
        // extension, e.g. .../pdf/report.
        fileString = FileDownloadUtils.getDefaultSaveRootPath() + File.separator +  "pdf" + File.separator + fileName;
        needDestroy = true ;
             FileDownloader.getImpl().create(url)
                     .setPath(fileString)
                    .setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                      // Before data flows, the known counts show as secondary progress; the
                      // percent is soFar / total * 100 in float, truncated to an int.
                      progressBar2.setSecondaryProgress((int) (((float)soFarBytes / (float)totalBytes) * 100));
                }

                @Override
                protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                    Log.i("test3","pro=" + (int) (((float)soFarBytes / (float)totalBytes) * 100));
                    // Example: 512 of 2048 bytes gives 0.25 * 100 = 25 on the bar.
                    progressBar2.setProgress((int) (((float)soFarBytes / (float)totalBytes) * 100));
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // On completion the spinner is hidden and PDFView opens the saved file through
                    // a file Uri built from fileString.
                    progressBar2.setVisibility(View.GONE);
                    pdfView.setVisibility(View.VISIBLE);
                    pdfView.fromUri(Uri.fromFile(new File(fileString)))
                            .load();
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    
                }

                @Override
                protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                    // A failed download hides the progress bar and shows a toast; nothing retries
                    // it.
                    progressBar2.setVisibility(View.GONE);
                    ToastUtils.shortToast(FileReadActivity.this,"文件下载失败");

                }

                @Override
                protected void warn(BaseDownloadTask baseDownloadTask) {

                }

            }).start();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(needDestroy){
            // pauseAll acts on every task of the shared FileDownloader instance, not only the pdf
            // started here.
            FileDownloader.getImpl().pauseAll();
        }
        pdfView  = null;
    }

    /**
     * 显示图片
     */
    void initImgaeView(){
        imageView.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(url)
                .into(imageView);
    }

    /**
     * 显示office  视图
     */
    void initWebView(){

        // The chrome client only passes received titles on to the default handling.
        webView.setWebChromeClient(wvcc);

        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setAllowContentAccess(true);

        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setDomStorageEnabled(true);

        // The document url is encoded and appended to the viewer's src parameter, and the viewer loads
        // the document from that address.
        webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src="+Uri.encode(url));

        // The client is set after loadUrl has been called; every link followed inside the viewer
        // page is loaded in this same WebView, and returning true stops any other handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Here url is the clicked link, which shadows the field that holds the document
                // address.
                view.loadUrl(url);
                return true;
            }

        });
    }

    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

}
