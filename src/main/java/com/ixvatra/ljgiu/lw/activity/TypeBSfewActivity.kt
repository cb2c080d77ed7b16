/*
 * Shows the user's case groups from a paged endpoint and lets the user add or delete groups.
 * `init` wires the back button and the add button, then the swipe-refresh listeners, and then the
 * adapter, whose setup starts the first refresh. A refresh resets `page` to 1 before calling
 * `loadGroups`; load-more calls it with `page` as the last success left it. After an add or delete
 * succeeds, the list reloads and an `EventBusBean` is posted with 10008 and 1 for an add or 2 for
 * a delete.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.adapter.BaseBookAdapter
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.dialog.TypeAddDialog
import com.ixvatra.ljgiu.lw.dialog.TypeDeleteDialog
import com.ixvatra.ljgiu.lw.entity.TypeModel
import com.ixvatra.ljgiu.lw.entity.TypeResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.click.FastClickGuard
import com.ixvatra.ljgiu.lw.util.click.singleClick
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_type.*
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class TypeBSfewActivity : BaseActivity() {

    companion object{
        fun start(mContext: Context) {
            val intent = Intent(mContext, TypeBSfewActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    /**
     * Rows are recycled, so both branches are needed to keep a reused row from keeping the other
     * row's delete-button state. A row with id 0 has its delete button hidden. The count line
     * reads, for example, "共3案例" for a caseSize of 3.
     */
    class GroupAdapter : BaseBookAdapter<TypeModel, BaseViewHolder>(R.layout.item_type_detail) {
        override fun convert(holder: BaseViewHolder, item: TypeModel) {
            if (item.id == 0L){
                holder.setGone(R.id.btn_del,true)
            }else {
                holder.setVisible(R.id.btn_del, true)
            }
            holder.setText(R.id.tv_name, item.groupName)
            holder.setText(R.id.tv_num,"共${item.caseSize}案例")
        }
    }
    private lateinit var mAdapter: GroupAdapter
    /**
     * This is the 1-based page that the next `loadGroups` call requests. It advances only after a
     * page returns data, so a failed or empty load asks for the same page again.
     */
    private var page = 1
    private val pageSize = 20

    /**
     * 获取布局文件
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_type
    }

    /**
     * 初始化控件
     */
    override fun init() {
        topBar.setTitle("编辑分组")
        topBar.addLeftBackImageButton().apply {
            this.singleClick(400) {
                finish()
            }
        }
        btn_add.apply {
            this.singleClick(400) {
                // The dialog's callback gets the entered name as `it`, and that name is sent as
                // `groupName`.
                XPopup.Builder(mContext).asCustom(
                    TypeAddDialog(mContext){
                        showLoading("新建中...")
                        RxHttp.postForm("api/baZi/addUserCaseGroup")
                            .add("appid","YOUR_APP_ID")
                            .add("userId",UserManager.getInstance().getUserId())
                            .add("groupName",it)
                            .asClass(TypeResp::class.java)
                            .to(RxLife.toMain(this@TypeBSfewActivity))
                            .subscribe(Consumer<TypeResp>{
                                hideLoading()
                                if (it.code == 200){
                                    showSuccessTip(topBar,"新建成功")
                                    // `autoRefresh` fires the refresh listener, which resets
                                    // `page` to 1 and reloads the whole list, so the new group
                                    // appears in server order.
                                    swipeRefreshLayout.autoRefresh()
                                    EventBus.getDefault().post(EventBusBean(10008, 1))
                                }else{
                                    // The server's message is appended only when one is present. A
                                    // `msg` of "x" gives "新建失败，x！", and a null or empty one gives
                                    // "新建失败！".
                                    showErrorTip(topBar,"新建失败"+if (it.msg.isNullOrEmpty()) "！" else "，${it.msg}！")
                                }
                            },Consumer<Throwable> {
                                hideLoading()
                                showErrorTip(topBar,"新建失败")
                            })
                    }
                ).show()
            }
        }
        // `initAdapter` ends with `autoRefresh`. Its listeners must already be registered by this
        // point, and `loadGroups` needs `mAdapter`, which `initAdapter` assigns before that call.
        initSwipeRefresh()
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = GroupAdapter()

        rvType.adapter = mAdapter
        rvType.layoutManager = LinearLayoutManager(mContext)

        // Registering `btn_del` as a child click view is what routes taps on that button to the
        // child click listener below.
        mAdapter.addChildClickViewIds(R.id.btn_del)

        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (FastClickGuard.isFastClick()) return@setOnItemChildClickListener  // 防止快速点击

            when (view.id) {
                R.id.btn_del -> {
                    // The dialog receives the row's item and hands it back as `model`. Its id is
                    // sent as `groupId`, and the same object is later removed from the adapter.
                    XPopup.Builder(mContext).asCustom(TypeDeleteDialog(mContext, mAdapter.getItem(position)) { model ->
                        showLoading("删除中...")
                        RxHttp.postForm("api/baZi/delUserCaseGroup")
                            .add("appid","YOUR_APP_ID")
                            .add("userId",UserManager.getInstance().getUserId())
                            .add("groupId",model.id)
                            .asClass(TypeResp::class.java)
                            .to(RxLife.toMain(this@TypeBSfewActivity))
                            .subscribe(Consumer<TypeResp>{
                                hideLoading()
                                if (it.code == 200) {
                                    showSuccessTip(topBar, "删除成功")
                                    // The row is dropped at once, and the list reloads from page
                                    // 1, since every later server page has shifted by one.
                                    mAdapter.remove(model)
                                    swipeRefreshLayout.autoRefresh()
                                    EventBus.getDefault().post(EventBusBean(10008, 2))
                                } else {
                                    showErrorTip(topBar, "删除失败" + if (it.msg.isNullOrEmpty()) "！" else "，${it.msg}！")
                                }
                            },Consumer<Throwable> {
                                hideLoading()
                                showErrorTip(topBar,"删除失败！")
                            })
                    }).show()
                }
            }
        }
        // This starts the first load through the refresh listener.
        swipeRefreshLayout.autoRefresh()
    }

    private fun initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener{
            // A pull-to-refresh always restarts from the first page.
            page = 1
            loadGroups()
        }

        swipeRefreshLayout.setOnLoadMoreListener{
            // Load-more requests whatever `page` the last successful load left.
            loadGroups()
        }
    }

    fun loadGroups() {
        RxHttp.postForm("api/baZi/getUserCaseGroup")
            .add("page",page)
            .add("limit",pageSize)
            .add("appid","YOUR_APP_ID")
            .add("userId",UserManager.getInstance().getUserId())
            .asClass(TypeResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer<TypeResp> {
                if (it.code == 200){
                    // On page 1 the list is replaced instead of appended. For example, 20 rows
                    // come back, `page` becomes 2, and the next load-more asks for page 2.
                    if (page == 1){
                        mAdapter.setNewInstance(it.data)
                        mAdapter.setEmptyView(R.layout.layout_empty_view)
                        // An empty first page leaves `page` at 1, so a later load-more asks for
                        // page 1 again.
                        if (mAdapter.data.isNullOrEmpty()){
                        }else{
                            page++
                        }
                    }else{
                        // An empty later page appends nothing and keeps `page` as it is.
                        if (!it.data.isNullOrEmpty()){
                            mAdapter.addData(it.data)
                            page++
                        }
                    }
                }else{
                    // A failed first page only sets the empty view. Any rows already shown stay in
                    // place.
                    if (page == 1){
                        mAdapter.setEmptyView(R.layout.layout_empty_view)
                    }
                }
                // `finishRefresh` runs only while a refresh is active, but `finishLoadMore` always
                // runs, so whichever indicator started is stopped.
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.finishRefresh()
                }
                swipeRefreshLayout.finishLoadMore()
            },Consumer<Throwable> {
                // A network error is handled like a non-200 code: the empty view is set on the
                // first page, and both indicators are stopped.
                if (page == 1){
                    mAdapter.setEmptyView(R.layout.layout_empty_view)
                }
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.finishRefresh()
                }
                swipeRefreshLayout.finishLoadMore()
            })

    }
}
