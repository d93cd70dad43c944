/*
 * Declares an empty class with no members or behaviour.
 */
package com.belvirix.bbk.activity;

public class WebViewActivity{

}
