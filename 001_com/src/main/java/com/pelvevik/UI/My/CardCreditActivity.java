/*
 * Shows the member's card stored-value balance and a paged list of credit records, fetched in
 * pages on a background thread. onCreate reads the GuestInfo (from the saved bundle or the
 * launching intent), shows the balance and starts the first fetch. The worker thread stores each
 * query result in the shared result field and posts its ActionResult to the handler. On the UI
 * thread the handler appends the rows, advances PageIndex and adds or removes a "more" footer.
 * Touching that footer starts the next fetch, and the loading flag keeps two fetches from being
 * started at once.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.entity.CreditDetailInfo;
import com.pelvevik.entity.CreditDetailInfoQueryResult;
import com.pelvevik.entity.GuestInfo;

import java.util.ArrayList;
import java.util.List;

public class CardCreditActivity extends AbstractBaseActivity implements View.OnTouchListener
{

    /**
     * Loading dialog shown before the first fetch; the handler dismisses it and sets it to null,
     * so later messages skip the dismiss.
     */
    private Dialog dialog = null;

    private ListView listView;

    private ImageView emptyView;

    private CardCreditAdapter adapter;

    private TextView txt_cash;

    /**
     * Created lazily, on the first page that leaves records unloaded; this activity is its touch
     * listener, so touching it requests the next page.
     */
    private View footer = null;

    private ActionBar actionBar;

    /**
     * 后台线程
     */
    private Runnable GetCreditDetailThread = new Runnable()
    {

        // Runs off the UI thread; it writes the shared result field before posting, so the handler
        // can read the rows and counts from that field.
        public void run()
        {

            try
            {

                result = BusinessLogic.GetCardCreditList(context, PageIndex, PageSize);

                handler.sendEmptyMessage(result.ActionResult);

            }
            catch (Exception e)
            {

                // Failure path: code -1 with the exception text as obj; if the exception has no
                // message, obj is null and the handler falls back to result.ErrorMessage or a
                // generic string.
                Message msg = handler.obtainMessage();
                msg.obj = e.getMessage();
                msg.what = -1;
                handler.sendMessage(msg);

            }

        }
    };

    private Handler handler = new Handler()
    {

        public void handleMessage(Message msg)
        {

            // Cleared on every message, errors included, so a later footer touch can retry the
            // fetch.
            loading = false;

            // UI work is skipped once the activity is finishing, because its views and dialogs may
            // no longer be usable.
            if (!Thread.currentThread().isInterrupted() && !((Activity) context).isFinishing())
            {

                if (dialog != null)
                {
                    try
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                    catch (Exception e)
                    {
                        // do nothing
                    }
                }

                switch (msg.what)
                {

                    case -1:

                        if (msg.obj != null)
                        {
                            CommonFunction.ShowDialog(context, msg.obj.toString());
                        }
                        else
                        {
                            // Fallback order: server error text from the last result, then the
                            // generic string resource.
                            if (result != null && result.ErrorMessage != null)
                            {
                                CommonFunction.ShowDialog(context, result.ErrorMessage);
                            }
                            else
                            {
                                CommonFunction.ShowDialog(context, getResources().getString(R.string.MSG_ERRORMESSAGE_001));
                            }
                        }

                        break;

                    case 1:

                        if (list == null)
                        {
                            list = new ArrayList<CreditDetailInfo>();
                        }

                        if (result != null)
                        {
                            for (CreditDetailInfo detail : result.creditDeatilList)
                            {
                                list.add(detail);
                            }
                            // PageIndex advances only when the page returned rows, so an empty
                            // page is asked for again with the same index on the next touch.
                            if (result.creditDeatilList.size() > 0)
                            {
                                PageIndex++;
                            }
                        }

                        // Once every record is loaded the footer goes away; e.g. ResultCount 23
                        // with PageSize 10 keeps the footer after pages 1 (10 rows) and 2 (20),
                        // and removes it after page 3 (23).
                        if (list.size() >= result.ResultCount)
                        {
                            listView.removeFooterView(footer);
                        }
                        else
                        {
                            if (footer == null)
                            {
                                footer = LayoutInflater.from(context).inflate(R.layout.drtl_listview_footer, null);
                                footer.setOnTouchListener(CardCreditActivity.this);

                                TextView tvloading = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
                                tvloading.setText(R.string.MoreRecord);
                            }
                            // Guards against adding the same footer a second time on later pages.
                            if (listView.getFooterViewsCount() == 0)
                            {
                                listView.addFooterView(footer);
                            }
                        }
                        // Hides the spinner that onTouch made visible when it requested this page.
                        if (footer != null)
                        {
                            ProgressBar progressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        // The adapter keeps a reference to the same list, so for later pages
                        // notifyDataSetChanged is enough to show the appended rows.
                        if (adapter == null)
                        {
                            adapter = new CardCreditAdapter(list, context);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }

                        listView.setVisibility(View.VISIBLE);

                        break;

                    default:
                        break;

                }

                super.handleMessage(msg);

            }

        }

    };

    public void GetCardCreditList()
    {

    }

    private List<CreditDetailInfo> list = null;

    private GuestInfo guestInfo;

    /**
     * Pages are counted from 1; each request asks for PageSize rows.
     */
    private int PageIndex = 1;

    private int PageSize = 10;

    /**
     * True while a fetch is running; onTouch ignores touches while it is set.
     */
    private boolean loading = false;

    private CreditDetailInfoQueryResult result = null;

    /**
     * 创建
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_credit);

        emptyView = (ImageView) findViewById(R.id.emptyView);

        listView = (ListView) findViewById(R.id.listCardCredit);
        listView.setDivider(getResources().getDrawable(R.drawable.solid_line));

        txt_cash = (TextView) findViewById(R.id.txt_cash);

        // A saved bundle takes priority over the intent extra, so the GuestInfo kept in
        // onSaveInstanceState survives recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("DATA"))
        {
            guestInfo = (GuestInfo) savedInstanceState.get("DATA");
        }
        else
        {
            guestInfo = (GuestInfo) this.getIntent().getSerializableExtra("DATA");
        }

        if (guestInfo != null)
        {

            // A zero balance shows the empty image and returns early, so the action bar listener,
            // the loading dialog and the first fetch are never set up.
            if (guestInfo.exCardCreditValue == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            {
                // This block runs only for a nonzero balance, because the zero case has already
                // returned.
                txt_cash.setText("￥" + guestInfo.exCardCreditValue);
            }

        }

        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setOnClickActionListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Toast.makeText(context, "充值接口", Toast.LENGTH_LONG).show();
            }
        });

        // Shown before the worker starts; the handler dismisses it when the first result arrives.
        dialog = onCreateDialog(0);
        dialog.show();

        // Set before the thread starts so that footer touches made during the first fetch do not
        // start a second request.
        loading = true;
        new Thread(GetCreditDetailThread).start();

    }

    /**
     * 创建窗口
     * 
     */
    protected Dialog onCreateDialog(int id)
    {

        // Id 0 gives the loading dialog; any other id goes to the framework.
        if (id == 0)
        {
            return CommonFunction.createLoadingDialog(CardCreditActivity.this, this.getResources().getString(R.string.MSG_MYHTINNS_015));
        }

        return super.onCreateDialog(id);

    }

    /**
     * 恢复窗口
     * 
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {

        guestInfo = (GuestInfo) savedInstanceState.get("DATA");

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stored under "DATA", the same key that onCreate and onRestoreInstanceState read back.
        outState.putSerializable("DATA", guestInfo);
        super.onSaveInstanceState(outState);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {

        // Only a finger lift starts a fetch, and only while none is running; the spinner is shown
        // first so the user sees the request.
        if (event.getAction() == MotionEvent.ACTION_UP && !loading)
        {
            loading = true;
            if (footer != null)
            {
                ProgressBar progressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
                progressBar.setVisibility(View.VISIBLE);
            }
            new Thread(GetCreditDetailThread).start();

        }

        // Returns false so the touch is not consumed and normal view handling still runs.
        return false;
    }
}
