/*
 * A single method asking the presenter to check the release channels.
 */
package com.valvidex.labs.interfaces;

public interface IDetailsPresenter {
    void checkReleaseChans();
}
