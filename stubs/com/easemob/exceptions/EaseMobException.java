// Stand-in for the Easemob chat SDK (com.easemob.exceptions): error of the in-process chat replacement.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
