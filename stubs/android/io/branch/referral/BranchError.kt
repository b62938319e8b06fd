// Stand-in for Branch SDK (io.branch.referral): the error passed to BranchReferralInitListener.
package io.branch.referral

class BranchError(val message: String) {
    override fun toString() = message
}
