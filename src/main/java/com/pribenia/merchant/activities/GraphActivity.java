/*
 * Supplies BaseActivity with the graph layout, sets up the toolbar, and reports each resume and
 * pause to PribeNiaApplication's static hooks before the superclass handles them.
 */
package com.pribenia.merchant.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;

/**
 * The graph screen opened from the drawer: its toolbar, titled, with the back icon.
 */
public class GraphActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_graph;
    }

    @Override
    protected void initComponent() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.graph));
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_36dp);
        // The back icon only finishes this screen, and sets no result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Called before super.onResume, and matched by activityPaused in onPause.
        PribeNiaApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        PribeNiaApplication.activityPaused();
        super.onPause();
    }
}
