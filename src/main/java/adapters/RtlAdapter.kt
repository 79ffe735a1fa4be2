package adapters

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.util.ViewUtils

/**
 * A pager adapter for RTLViewPager: subclasses work in logical positions; when the app is laid
 * out right-to-left the pages are placed mirrored, as RTLViewPager mirrors its positions.
 */
abstract class RtlAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, toLogical(position))

    private fun toLogical(position: Int) =
        if (ViewUtils.isRtl(context)) count - 1 - position else position
}
