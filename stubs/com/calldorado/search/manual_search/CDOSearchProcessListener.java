// Stand-in for the Calldorado SDK's manual-search listener (its shrunk method names as the app calls
// them; the stand-in search answers z0, "not found").
package com.calldorado.search.manual_search;

public interface CDOSearchProcessListener {
    void k0(String result);

    void z0(String error);

    void p(boolean completed);

    void m0();
}
