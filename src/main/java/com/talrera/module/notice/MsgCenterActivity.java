/*
 * This message centre is backed by the local database. The list observes the current user's
 * MsgType rows through MsgTypeDao and redraws each time they change. A tap builds a new row with
 * the same uid and type, leaves unread unset, and inserts it on the disk executor. Whether that
 * row replaces the old one is up to MsgTypeDao.insert; any change reaches the screen through the
 * observed query.
 */
package com.talrera.module.notice;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrera.compose.util.AppExecutors;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.common.adapter.BaseViewHolder;
import com.talrera.module.common.adapter.RecyclerAdapter;
import com.talrera.module.repository.AppDatabase;
import com.talrera.module.repository.MsgType;
import com.talrera.module.repository.dao.MsgTypeDao;
import com.talrera.view.MarketBannerView;
import com.zalnelin.quzhua.R;

/** The message centre: the user's message types with their unread counts; a tap marks a type read. */
public class MsgCenterActivity extends BaseActivity {
    RecyclerView rvMsg;
    MarketBannerView vBanner;

    @Override
    protected int getContentView() {
        return R.layout.ac_msg_center;
    }

    @Override
    protected void initData() {
        MsgTypeDao dao = AppDatabase.getInstance(App.mContext).unreadDao();
        RecyclerAdapter<MsgType> adapter = new RecyclerAdapter<MsgType>(this, R.layout.item_msg_type) {
            @Override
            protected void convert(BaseViewHolder helper, MsgType item) {
                helper.setText(R.id.abl, item.type);
                helper.setText(R.id.a2u, String.valueOf(item.unread));
                // The count is hidden at zero, so only types that have unread messages show a
                // number.
                helper.setVisible(R.id.a2u, item.unread > 0);
                helper.setOnItemClickListener(v -> {
                    MsgType read = new MsgType();
                    read.uid = item.uid;
                    read.type = item.type;
                    // The insert runs on the disk executor, off the main thread.
                    AppExecutors.diskIO().execute(() -> dao.insert(read));
                });
            }
        };
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        rvMsg.setAdapter(adapter);
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        // Each emission replaces the adapter's whole list.
        dao.loadAllAsync(App.myAccount.data.userId).observe(this, adapter::setNewData);
    }
}
