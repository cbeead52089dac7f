/*
 * Tests the repository screens of the Lingxi part of the app against the server that LingxiRun
 * runs. Each test seeds users, repositories and commits, either through run's helpers or through
 * direct HTTP calls. It then starts the app as one user, opens a route, acts in the UI, and checks
 * the outcome both on screen and with further server calls. Setting stub.gate to a CountDownLatch
 * keeps server answers pending until it is counted down and cleared. The tests use this to see a
 * loading indicator and to check that a late answer does not overwrite a newer list choice.
 */
package cn.galrelin.app.lingxi

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 4-6: repository detail, commits and diffs, pull requests, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp") // the new-PR dialog holds text fields
class LingxiRepoTest {
    @get:Rule val run = LingxiRun()

    /**
     * Posts a commit whose snapshot holds the given entries, built on parentVersion. For example,
     * pushing on parent 1 makes the head v2, which the diff screen later shows as v1 → v2.
     */
    private fun LingxiRun.push(token: String, owner: String, parent: Int, message: String, vararg entries: String) =
        call("POST", "/api/repos/$owner/星海设定/commits", """{"parentVersion":$parent,"snapshot":${snapshot(entries.toList())},"message":"$message"}""", token)

    @Test fun repoDetailShowsStatsAndEntriesPreviewsForksAndOnlyTheOwnerChangesIt() = with(run) {
        val lin = user("lin"); val su = user("su")
        repo(lin, "星海设定", listOf("人物/林远/主角", "人物/苏晴/搭档", "地点/港口/起点"), listOf("林远/苏晴/搭档"), description = "科幻")
        start("su")
        open("lingxi_discover")
        click("lin / 星海设定")
        waitFor("百科条目 3")
        assertTrue(seen("关系 1") && seen("人物") && seen("地点") && seen("科幻"))
        // Exactly one node reads 2: the count of the two entries under 人物 out of the three.
        assertEquals(1, compose.onAllNodesWithText("2").fetchSemanticsNodes().size) // entries counted under 人物
        click("苏晴")
        waitFor("苏晴的正文")
        tap("返回")
        waitFor("百科条目 3")
        // another user's repository: delete and visibility are refused, the repository stays
        tap("删除仓库")
        click("确定删除")
        waitFor("请求失败（403）")
        assertTrue(seen("lin / 星海设定"))
        tap("设为私有")
        // Only the one PATCH request is waited for here, because the visibility change is refused
        // like the delete.
        until { stub.requests.count { it.startsWith("PATCH") } == 1 }
        tap("Fork")
        waitFor("su / 星海设定")
        waitFor("Fork 自 #")
        tap("设为私有")
        waitFor("私有 · v1")
        // The fork is su's own, so making it private succeeds on the server too.
        assertEquals(false, call("GET", "/api/repos/su/星海设定", token = su)["isPublic"].toString().toBoolean())
        tap("删除仓库")
        click("确定删除")
        waitFor("lin / 星海设定")
        // After deleting the fork, su owns no repository.
        assertEquals(0, call("GET", "/api/repos/mine", token = su)["items"]!!.jsonArray.size)
    }

    @Test fun ownRepoShowsProgressWhileSlowAndItsDeleteLeavesMineAtOnce() = with(run) {
        repo(user("he"), "河图", listOf("地点/洛水/源头"))
        start("he")
        open("lingxi_discover")
        click("我的")
        settle()
        // The gate keeps the detail request unanswered, so the loading state stays visible long
        // enough to be found.
        stub.gate = CountDownLatch(1)
        click("he / 河图")
        until { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty() }
        stub.gate!!.countDown(); stub.gate = null
        waitFor("百科条目 1")
        tap("删除仓库")
        click("确定删除")
        // The deleted repository leaves 我的 without waiting for a reload.
        waitGone("he / 河图")
        assertTrue(seen("我的"))
    }

    @Test fun commitHistoryDiffWithThePreviousVersionAndRollback() = with(run) {
        val lin = user("lin")
        repo(lin, "星海设定", listOf("人物/林远/主角", "人物/苏晴/搭档"))
        push(lin, "lin", 1, "第二版", "人物/林远/舰长", "人物/苏晴/搭档", "地点/港口/起点")
        start("lin")
        open("lingxi_repo/lin/星海设定")
        tap("提交历史")
        waitFor("第二版")
        assertTrue(seen("初始提交"))
        // The first 更多 menu belongs to the newest commit, 第二版, so its diff compares it with v1.
        compose.onAllNodesWithContentDescription("更多")[0].performClick()
        click("查看 diff")
        waitFor("v1 → v2")
        waitFor("新增 港口")
        // 苏晴 is the same in both versions, so the diff leaves it out.
        assertTrue(seen("修改 林远") && seen("summary：主角 → 舰长") && !seen("苏晴"))
        tap("返回")
        // The second 更多 menu belongs to 初始提交. Rolling back to it adds a new head, v3, holding v1's
        // summaries.
        compose.onAllNodesWithContentDescription("更多")[1].performClick()
        click("回滚到此版本")
        click("确定回滚")
        waitFor("回滚到 v1")
        val head = call("GET", "/api/repos/lin/星海设定/snapshot", token = lin)
        assertEquals("3", head.s("version"))
        assertEquals(listOf("主角", "搭档"), head["wikiEntries"]!!.jsonArray.map { it.jsonObject.s("summary") })
    }

    @Test fun pullRequestsFromAForkListedByStatusWithDiffClosedAndMerged() = with(run) {
        val lin = user("lin"); val su = user("su")
        repo(lin, "星海设定", listOf("人物/林远/主角"))
        val fork = call("POST", "/api/repos/lin/星海设定/fork", "{}", su)
        // c1 builds on the fork's v1 and c2 on v2. Each PR below carries one of them.
        val c1 = push(su, "su", 1, "加入苏晴", "人物/林远/主角", "人物/苏晴/搭档")
        val c2 = push(su, "su", 2, "加入港口", "人物/林远/主角", "人物/苏晴/搭档", "地点/港口/起点")
        start("su")
        open("lingxi_repo/lin/星海设定")
        tap("合并请求")
        tap("新建 PR")
        type("源仓库 ID", fork.s("id"))
        type("提交 ID（逗号分隔）", c1.s("id"))
        type("标题", "补充人物")
        click("创建")
        waitFor("新增 苏晴")
        assertTrue(seen("su/星海设定 → lin/星海设定"))
        click("合并 PR"); click("合并")
        // su opened the PR, but only the target's owner may merge it.
        waitFor("请求失败（403）") // only lin may merge
        click("关闭 PR"); click("确定关闭")
        waitFor("CLOSED")
        call("POST", "/api/repos/lin/星海设定/prs", """{"sourceRepoId":${fork.s("id")},"sourceCommitIds":[${c2.s("id")}],"title":"加入港口"}""", su)
        // the owner merges in the app
        open("lingxi_discover")
        tap("退出登录")
        waitFor("密码登录")
        logIn("lin")
        open("lingxi_repo/lin/星海设定")
        tap("合并请求")
        // The default list shows only open PRs. The closed 补充人物 is hidden until 全部 is chosen.
        waitFor("加入港口")
        assertFalse(seen("补充人物"))
        click("全部")
        waitFor("补充人物")
        compose.onNodeWithText("加入港口", substring = true).performClick()
        click("合并 PR"); click("合并")
        waitFor("MERGED")
        val head = call("GET", "/api/repos/lin/星海设定/snapshot", token = lin)
        // Merging c2 brings in its full snapshot, so the head lists all three entries in this
        // order.
        assertEquals(listOf("林远", "苏晴", "港口"), head["wikiEntries"]!!.jsonArray.map { it.jsonObject.s("title") })
        tap("返回")
        click("已合并")
        waitGone("补充人物")
        assertTrue(seen("加入港口"))
        // 已合并 chosen again while 开放 (none open) is on the way: its late empty answer does not clear the list
        settle()
        hold()
        click("开放")
        until { held.get() == 1 }
        click("已合并")
        hold()
        until { held.get() == 2 }
        settle()
        assertTrue(seen("加入港口"))
        // The held answer is released, and the gate cleared, so nothing stays blocked once the
        // test ends.
        stub.gate!!.countDown(); stub.gate = null
    }
}
