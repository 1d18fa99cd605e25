package session

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties
import logging.AppLog

/** The end of the splash's Branch session: the link that opened the app, or why none came. */
class SessionListener : Branch.BranchUniversalReferralInitListener {
    override fun onInitFinished(branchObject: BranchUniversalObject?, linkProperties: LinkProperties?, error: BranchError?) {
        if (error != null) {
            AppLog.w("SessionListener", "branch session: ${error.message}")
        } else {
            AppLog.d("SessionListener", "branch session: ${branchObject?.canonicalIdentifier} ${linkProperties?.channel}")
        }
    }
}
