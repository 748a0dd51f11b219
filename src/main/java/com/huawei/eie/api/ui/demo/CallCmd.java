package com.huawei.eie.api.ui.demo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

 class CallCmd {

     public static void main(String[] args) {

		OutputStream o= new ByteArrayOutputStream();

		// capture stdout in memory, then echo the captured text to stderr
		System.setOut(new PrintStream(o));
		
		System.out.println("====\u93bc\u6ec5\u50a8=aaa====");

		// The PrintStream encodes and toString decodes using the same platform default charset.
		System.err.print(o.toString());

     }


 }
