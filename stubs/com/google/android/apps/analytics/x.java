/*
 * Stand-in (stubs/): the callback through which the tracker's connection w reports on the
 * answers it reads; written for this project in place of Google's analytics library.
 */
package com.google.android.apps.analytics;

abstract class x
{
    /** The server will close the connection after this answer. */
    abstract void a();

    /** An answer other than 200 came; the connection is closed. */
    abstract void a(int status);

    /** One hit was delivered. */
    abstract void b();
}
