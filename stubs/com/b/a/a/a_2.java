/* Stand-in for a class of an unknown (obfuscated) library; the app only calls its no-arg constructor. */
package com.b.a.a;

public class a_2 {

    public a_2() {
    }
}
