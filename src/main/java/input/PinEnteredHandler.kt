package input

import databinding.VerifyMobileBinding
import ir.caldenix.core.ui.input.PinEntryEditText
import ir.caldenix.profile.ui.VerifyMobileFragment

/** All digits of the code are in: the verify button is enabled and the code is sent. */
class PinEnteredHandler(
    private val binding: VerifyMobileBinding,
    private val fragment: VerifyMobileFragment
) : PinEntryEditText.OnPinListener {
    override fun onPinEntered() {
        binding.verifyButton.isEnabled = true
        fragment.verifyCode()
    }
}
