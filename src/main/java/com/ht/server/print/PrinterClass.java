package com.ht.server.print;

// SKELETON (issue 4 fills it)
public interface PrinterClass {
}
