/*
 * Shows a three-level category tree built from a list passed in the intent, and returns a picked
 * category to the caller. findViewByIDS reads the "categoryList" extra and finds the container.
 * initView turns each level into tree nodes and adds the tree view to that container. One shared
 * click listener records the tapped node, and a result with code 1 carrying "name" and
 * "categoryId" is set only when that node's id equals selectorId, which starts at -1 and is not
 * changed in this class.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.me.adapter.ChooseCategory1Holder;
import com.welleno.rubberhose.me.adapter.Profile1Holder;
import com.welleno.rubberhose.me.adapter.Profile2Holder;
import com.welleno.rubberhose.me.adapter.Profile3Holder;
import com.welleno.rubberhose.model.CategoryList;
import com.welleno.rubberhose.model.categories;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别选择界面
 */
public class ChooseCategoryActivity extends BaseActivity {

    ViewGroup containerView;
    private TextView tv_title;
    /**
     * Name of the last tapped node; it is written on every click, not only when a result is
     * returned.
     */
    public String selectorName;
    /**
     * Id that a tapped node must match before the screen returns a result; it stays -1 until
     * something sets it.
     */
    public int selectorId = -1;
    private AndroidTreeView tView;
    /**
     * Top-level categories from the intent; their nested getCategories() entries are cast to
     * categories at the second and third levels.
     */
    private List<CategoryList> categoryList;

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("类别选择");
        containerView = (ViewGroup) findViewById(R.id.container);
        categoryList = (ArrayList<CategoryList>) this.getIntent().getSerializableExtra("categoryList");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);
        initView();
    }


    /**
     * Needs containerView and categoryList from findViewByIDS first. Each top entry gets a node
     * drawn by Profile1Holder, each of its categories a child drawn by Profile2Holder, and each of
     * theirs a grandchild drawn by Profile3Holder, every node holding that entry's name and id.
     * One top entry with two subcategories of three children each gives 1 + 2 + 6 = 9 nodes under
     * the root; an empty list gives an empty tree.
     */
    private void initView() {
        TreeNode root = TreeNode.root();
        for (int i = 0; i < categoryList.size(); i++) {
            TreeNode mainC = new TreeNode(new ChooseCategory1Holder.ViewHolder(categoryList.get(i).getName(), categoryList.get(i).getId())).setViewHolder(new Profile1Holder(this));
            root.addChild(mainC);
            for (int j = 0; j < categoryList.get(i).getCategories().size(); j++) {
                TreeNode secondC = new TreeNode(new ChooseCategory1Holder.ViewHolder(((categories) categoryList.get(i).getCategories().get(j)).getName(), ((categories) categoryList.get(i).getCategories().get(j)).getId())).setViewHolder(new Profile2Holder(this));
                mainC.addChild(secondC);
                for (int k = 0; k < ((categories) categoryList.get(i).getCategories().get(j)).getCategories().size(); k++) {
                    TreeNode thirdC = new TreeNode(new ChooseCategory1Holder.ViewHolder(((categories) ((categories) categoryList.get(i).getCategories().get(j)).getCategories().get(k)).getName(), ((categories) ((categories) categoryList.get(i).getCategories().get(j)).getCategories().get(k)).getId())).setViewHolder(new Profile3Holder(this));
                    secondC.addChild(thirdC);
                }
            }
        }

        // The tree view is created only after every node exists, and all nodes share one click
        // listener and the divided container style.
        tView = new AndroidTreeView(this, root);
        tView.setDefaultAnimation(true);
        tView.setDefaultNodeClickListener(nodeClickListener);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided);
        containerView.addView(tView.getView());
    }

    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {

        @Override
        public void onClick(TreeNode node, Object value) {
            // The value is the ChooseCategory1Holder.ViewHolder each node was built with, so name
            // and id come from the category entry.
            final ChooseCategory1Holder.ViewHolder item = (ChooseCategory1Holder.ViewHolder) value;
            selectorName = item.name;
            // selectorName is set at once on the click thread, while the id check runs on a new
            // thread after a 100 ms pause.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        Log.e("name1", item.name);
                        if (selectorId == item.id) {//选中的类别与已选类别一致时返回结果
                            Intent intent = new Intent();
                            intent.putExtra("name", item.name);
                            intent.putExtra("categoryId", item.id);
                            ChooseCategoryActivity.this.setResult(1, intent);
                            ChooseCategoryActivity.this.finish();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tree's state string under the key "tState".
        outState.putString("tState", tView.getSaveState());
    }
}
