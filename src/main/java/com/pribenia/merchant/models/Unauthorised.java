/*
 * Declares an empty class with no fields, methods or state.
 */
package com.pribenia.merchant.models;

public class Unauthorised {

}
