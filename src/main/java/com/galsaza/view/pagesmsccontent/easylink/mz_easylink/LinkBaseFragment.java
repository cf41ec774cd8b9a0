package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

/** A page of the setup wizard under the name the Zolo page gives its base. */
public class LinkBaseFragment extends BaseEasyLinkFragment {
    /** Whether the wizard passes over this step (the Zolo page never is). */
    protected boolean isStepSkipped() { return false; }

    /** Back gives up the link here: the page's onLinkFailed says where it goes (as the direct page's onBack). */
    @Override
    public void clickBack() { onLinkFailed(); }
}
