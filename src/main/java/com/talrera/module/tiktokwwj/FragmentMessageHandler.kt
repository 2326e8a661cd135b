/*
 * Maps numbered messages on the given looper to fragment actions: querying the game result,
 * starting IM, checking coins, polling ping statistics and driving the chip animations. Codes 1000
 * and 1052 are re-posted by the result callback and the full-chip listener. Code 2000 re-posts
 * itself, so these codes form timed loops. Codes that are not listed are ignored.
 */
package com.talrera.module.tiktokwwj

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.lifecycleScope
import com.talrera.compose.main.ComposeManager
import com.talrera.compose.util.PingManager
import com.talrera.module.app.App
import com.talrera.util.APPUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FragmentMessageHandler(
    private val fragment: WaWaTikTokFragment,
    looper: Looper
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1000 -> {
                // 请求游戏结果
                fragment.queryGameResult(null)
            }

            1020 -> {
                // 启动IM
                removeMessages(1020)
                if (APPUtils.isNetworkAvailable(App.mContext)) {
                    ComposeManager.startIM()
                }
                // This is set even when the network is down and IM is not started.
                fragment.isPlayingBgm = true
            }

            1040 -> {
                fragment.checkCoinsOrFreeRoom()
            }

            2000 -> {
                // 定时刷新网络状态
                fragment.lifecycleScope.launch {
                    val statistics = withContext(Dispatchers.IO) { PingManager.ping() }
                    fragment.onStatistics(statistics)
                    // The next poll is posted only after the ping and onStatistics have finished,
                    // so polls run two seconds after each result. The loop ends if the coroutine
                    // is cancelled first.
                    sendEmptyMessageDelayed(2000, 2000)
                }
            }

            1050 -> {
                fragment.playChipRotateAnimation()
            }
            // 开始飞筹码
            1051 -> {
                fragment.doChipFlyAnimation(null)
            }
            1052 -> {
                // 满筹码动画
                fragment.doChipFullAnimation()
            }
        }
    }
}
