/*
 * Hosts an order form and a query view in one container, switched by two buttons. Each fragment is
 * created on its first selection and later shown or hidden rather than replaced, so it keeps its
 * state while the other is visible. The order view loads first on creation. Fragments the system
 * has already restored are found by the tags "order" and "query" so they are not added twice. The
 * footer shows the stored user name followed by a string resource.
 */
package com.dalleto.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hlzj.R;
import com.dalleto.application.ExitApplication;
import com.dalleto.fragement.OrderFragment;
import com.dalleto.fragement.QueryFragment;
import com.dalleto.util.RequestFocusListener;

public class OrderActivity extends FragmentActivity{

    /**
     * Selector values passed to loadFragment; any other value commits an empty transaction.
     */
    public static final int ORDER_FRAGMENT_TYPE=1;
    public static final int QUERY_FRAGMENT_TYPE=2;

    private Context context;
    private Button b_order,b_query;
    private OrderFragment orderFragment;
    private QueryFragment queryFragment;
    private LinearLayout lin_box;
    private SharedPreferences sp_user;
    private TextView tv_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initialize();
        // Runs after initialize so restored fragments are already found. On a rebuild the order
        // fragment is shown instead of added again.
        loadFragment(ORDER_FRAGMENT_TYPE);
        initSetting();
        initListener();
        ExitApplication.getInstance().addActivity(this);

    }

    //初始化视图
    private void initialize() {
        context=this;
        sp_user = getSharedPreferences("user", MODE_PRIVATE);
        lin_box=(LinearLayout)findViewById(R.id.lin_box);
        b_order=(Button)findViewById(R.id.b_order);
        b_query=(Button)findViewById(R.id.b_query);
        tv_bottom=(TextView)findViewById(R.id.tv_bottom);
        //系统重建时已恢复的fragment，不再重复添加
        orderFragment=(OrderFragment)getSupportFragmentManager().findFragmentByTag("order");
        // Returns null on a fresh start, and loadFragment then creates and adds the fragment.
        queryFragment=(QueryFragment)getSupportFragmentManager().findFragmentByTag("query");
    }

    private void initSetting() {
        // With no stored name, the footer shows only the resource text.
        tv_bottom.setText(sp_user.getString("name","")+getResources().getString(R.string.bottom));
    }

    private void initListener() {
        lin_box.setOnTouchListener(new RequestFocusListener(context,lin_box));
        b_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button recolours both buttons and swaps both backgrounds, so only the
                // chosen one carries the #df3031 text colour, then loads its fragment.
                b_order.setTextColor(Color.parseColor("#df3031"));
                b_query.setTextColor(Color.WHITE);
                b_order.setBackgroundResource(R.drawable.baike_btn_pink_left_f_96);
                b_query.setBackgroundResource(R.drawable.baike_btn_trans_right_f_96);
                loadFragment(ORDER_FRAGMENT_TYPE);
            }
        });
        b_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_order.setTextColor(Color.WHITE);
                b_query.setTextColor(Color.parseColor("#df3031"));
                b_order.setBackgroundResource(R.drawable.baike_btn_trans_left_f_96);
                b_query.setBackgroundResource(R.drawable.baike_btn_pink_right_f_96);
                loadFragment(QUERY_FRAGMENT_TYPE);
            }
        });

    }

    /**
     * Builds one transaction that adds or shows the chosen fragment and hides the other, so a
     * single commit applies both changes.
     */
    private void loadFragment(int type) {
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
            switch (type) {
                case ORDER_FRAGMENT_TYPE:
                    if(orderFragment==null){
                        orderFragment=new OrderFragment(context);
                        // The "companyname" and "kdmc" extras are applied only when the order
                        // fragment is first created; later selections leave its values as they
                        // are.
                        if (getIntent()!=null){
                            if (getIntent().getStringExtra("companyname")!=null){
                                orderFragment.setDefaultCompany(getIntent().getStringExtra("companyname"));
                            }
                            if (getIntent().getStringExtra("kdmc")!=null){
                                orderFragment.setDefaultKdmc(getIntent().getStringExtra("kdmc"));
                            }
                        }
                        transaction.add(R.id.fl_content,orderFragment,"order");
                    }else{
                        transaction.show(orderFragment);
                    }
                    // The other fragment may not exist yet, so hide is skipped when it is null.
                    if(queryFragment!=null)
                    transaction.hide(queryFragment);
                    break;
                case QUERY_FRAGMENT_TYPE:
                    if (queryFragment==null){
                        queryFragment=new QueryFragment(context);
                        transaction.add(R.id.fl_content, queryFragment, "query");
                    }else{
                        transaction.show(queryFragment);
                    }
                    if(orderFragment!=null)
                    transaction.hide(orderFragment);
                    break;
            }
        // commit schedules the transaction to run on the main thread rather than applying it
        // immediately.
        transaction.commit();
    }

    /**
     * Closes the screen; the View parameter matches the signature Android expects for an onClick
     * handler named in a layout.
     */
    public void history_back(View view) {
        finish();
    }

}
