package app.ticket

import com.google.android.gms.internal.measurement.D_2
import com.google.android.gms.internal.measurement.G1_2
import com.google.android.gms.internal.measurement.p_2

/**
 * The variant of [TicketRepository] that served a play-services-measurement internal merged into
 * the class by R8 (a scope factory: a child scope of the scope in context, with the value set
 * under the key in requestId). Nothing in the app builds this variant and the served library holds
 * this code, so the file is kept out of the build (README, "Kept out").
 */
internal class TicketRepositoryLibraryBranch(val context: Any?, val requestId: Any?) : D_2 {
    override fun createEntry(p: p_2): G1_2 {
        val createChild = (context as G1_2).a()
        createChild.e(requestId as String, p)
        return createChild
    }
}
