// Stand-in (small working replacement) for xUtils 2: the error of a DbUtils operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
