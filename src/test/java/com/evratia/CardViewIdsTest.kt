/*
 * Checks that every field of each class nested in androidx.cardview.R, apart from styleable,
 * resolves to this app's resource with the same type and name. The test expects 23 such fields. It
 * also checks that the CardView styleable array equals the app's own array.
 */
package com.evratia

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The first commit's hand-written androidx.cardview.R keeps its fixed ids in the linked resources. */
@RunWith(RobolectricTestRunner::class)
class CardViewIdsTest {
    @Test
    fun handWrittenCardViewIdsNameTheirResources() {
        val res = RuntimeEnvironment.getApplication().resources
        var checked = 0
        for (type in androidx.cardview.R::class.java.declaredClasses) {
            if (type.simpleName == "styleable") continue
            for (f in type.declaredFields) {
                // Style names contain dots, which a field name cannot hold, so a style field A_B
                // is looked up as style/A.B.
                val name = if (type.simpleName == "style") f.name.replace('_', '.') else f.name
                assertEquals("com.evratia:${type.simpleName}/$name", res.getResourceName(f.getInt(null)))
                checked++
            }
        }
        assertEquals(23, checked)
        assertEquals(R.styleable.CardView.toList(), androidx.cardview.R.styleable.CardView.toList())
    }
}
