/*
 * Each string emitted into this collector is used as a route and navigated to on the detail
 * controller.
 */
package cn.galrelin.app.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

internal class DetailRouteCollector(
    private val detailNavController: NavHostController,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        detailNavController.navigate(value)
    }
}
