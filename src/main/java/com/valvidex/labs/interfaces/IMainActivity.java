package com.valvidex.labs.interfaces;

/**
 * Marks the activities (main screen, details) that host sign-in and the Play services handler.
 */
public interface IMainActivity {
}
