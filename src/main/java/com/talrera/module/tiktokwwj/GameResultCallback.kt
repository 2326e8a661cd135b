/*
 * Builds a GameResultIq from an HTTP game-result response and hands it to the fragment's
 * onEventMainThread. The hit details come from the response, the fragment's room info and the
 * signed-in account. If the response fails or is not ready yet, the fragment's catchRound goes up
 * instead. While the value read is below 20, message 1000 is posted three seconds later, and
 * FragmentMessageHandler turns it into another queryGameResult call.
 */
package com.talrera.module.tiktokwwj

import com.talrera.bean.im.GameStartSendIq
import com.talrera.bean.live.GameResultIq
import com.talrera.bean.other.ResultInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.util.LogUtil

/**
 * Fallback HTTP result, where flow becomes the result's flow.
 */
class GameResultCallback(
    private val flow: String?,
    private val fragment: WaWaTikTokFragment
) : Tcallback<BaseEntity<ResultInfo>>() {
    override fun onCallback(entity: BaseEntity<ResultInfo>?, code: Int) {
        // A null entity ends the call without scheduling a retry.
        if (entity == null) return
        // Needs positive code and result >= 0. Result > 0 counts as a catch, and 2 marks a trading
        // catch.
        if (code > 0 && entity.data.result >= 0) {
            LogUtil.dx("http已请求到结果:" + flow)
            val resultIq = GameResultIq()
            // 填充基本数据
            resultIq.flow = flow
            // 填充Hit数据
            resultIq.hit = GameResultIq.Hit().let { hit ->
                hit.dollname = fragment.getInfos().roomInfo.name
                hit.dollicon = entity.data.dollIcon
                hit.nick = App.myAccount.data.nick
                hit.avatar = App.myAccount.data.avatar
                hit.userid = App.myAccount.data.userId
                hit.catchType = entity.data.catchType
                hit.ret = entity.data.result > 0
                hit.roomid = fragment.getInfos().roomInfo.roomId
                hit.dollId = fragment.getInfos().roomInfo.dollId
                hit.closeCode = entity.data.closeCode
                hit.leftTime = entity.data.leftTime
                hit.postage = entity.data.postage
                hit.resultCode = entity.data.resultCode

                // guaranteeCatch is set on resultIq from inside the hit block. Of its fields, only
                // tradingCatch carries response data: 1 when result is 2, otherwise 0.
                resultIq.guaranteeCatch = GameStartSendIq.GuaranteeCatch().let { gc ->
                    gc.currentTradingValue = ""
                    gc.totalTradingValue = ""
                    gc.tradingCatch = if (entity.data.result == 2) 1 else 0
                    gc
                }
                hit.awards = entity.data.gameTrialAward
                hit.catchId = entity.data.catchId
                return@let hit
            }
            LogUtil.dx("请求结果成功，发送手动发送IM：$resultIq")
            fragment.onEventMainThread(resultIq)
        } else {
            // catchRound is incremented even when no retry follows. Once the value read here
            // reaches 20, later failures stop re-querying.
            val round = fragment.catchRound
            fragment.catchRound = round + 1
            if (round < 20) {
                fragment.handler.sendEmptyMessageDelayed(1000, 3000)
            }
        }
    }
}
