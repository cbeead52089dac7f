/*
 * A () -> Unit click handler bound to one category; each call passes that category's id to
 * selectCategory.
 */
package cn.galrelin.app.ui.home

import cn.galrelin.app.data.model.Category

internal class CategoryClick(
    private val viewModel: HomeViewModel,
    private val category: Category,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.selectCategory(category.id)
    }
}
