// Stand-in for vivo push: the outcome of turning push on (state 0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
