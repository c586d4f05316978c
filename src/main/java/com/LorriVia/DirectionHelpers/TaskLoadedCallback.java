package com.LorriVia.DirectionHelpers;

/** Told by FetchURL when the route is ready: values[0] is its PolylineOptions. */
public interface TaskLoadedCallback {
    /**
     * Called on the main thread from onPostExecute, and only for a non-null route.
     */
    void onTaskDone(Object... values);
}
