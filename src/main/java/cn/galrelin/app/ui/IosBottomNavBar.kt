/*
 * Draws the tab bar under the first-page pager: a hairline divider above one row with an icon and
 * small label per FirstPageTab entry. The bar keeps no selection state of its own; it highlights
 * the tab whose ordinal equals currentPage and passes a tapped tab's ordinal to onSelect, leaving
 * the caller to move the pager.
 */
package cn.galrelin.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** iOS 风格底栏：细分割线 + 图标与小字标题，选中项用主色 */
@Composable
internal fun IosBottomNavBar(currentPage: Int, onSelect: (Int) -> Unit) {
    // The surface background covers the divider and the navigation-bar inset as well as the tab
    // row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        // The 0.5 dp outlineVariant line is the only separation between the pager and the bar.
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
        // navigationBarsPadding sits before height, so the tabs get a full 56 dp and the row's
        // total height is 56 dp plus the system inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .height(56.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A tab's ordinal is its page index (HOME = 0, MAIL = 1).
            FirstPageTab.entries.forEach { tab ->
                val selected = tab.ordinal == currentPage
                // The same color tints the icon and the label, so both switch together when the
                // tab is selected.
                val color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                // weight(1f) gives every tab an equal share of the width, which also makes the
                // whole column tappable. indication = null removes the ripple, and each tab
                // remembers its own interaction source.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) { onSelect(tab.ordinal) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The filled selectedIcon marks the current tab; the label doubles as the
                    // accessibility description.
                    Icon(
                        if (selected) tab.selectedIcon else tab.icon,
                        contentDescription = tab.title,
                        modifier = Modifier.size(24.dp),
                        tint = color,
                    )
                    Spacer(Modifier.height(2.dp))
                    // A 10 sp label under a 24 dp icon with a 2 dp gap fits inside the 56 dp row.
                    Text(tab.title, color = color, fontSize = 10.sp)
                }
            }
        }
    }
}
