// Stand-in for the DFP library's annotation (com.epam.deltix:dfp is not served here): marks a long that holds a decimal64.
package com.epam.deltix.dfp;

public @interface Decimal {
}
