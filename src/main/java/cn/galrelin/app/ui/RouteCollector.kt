/*
 * Every string collected from a flow is treated as a route, and the given controller navigates
 * there once per value, in order.
 */
package cn.galrelin.app.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

internal class RouteCollector(
    private val navController: NavHostController,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        navController.navigate(value)
    }
}
