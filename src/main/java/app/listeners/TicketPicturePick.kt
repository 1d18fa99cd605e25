package app.listeners

import android.content.Intent
import app.profile.ui.TicketPictureDialog

/** Request code of the picture picked for a ticket. */
const val PICK_TICKET_PICTURE = 1

/** Opens the system picker for an image to attach to the ticket. */
fun TicketPictureDialog.pickPicture() {
    val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
    startActivityForResult(Intent.createChooser(intent, null), PICK_TICKET_PICTURE)
}
