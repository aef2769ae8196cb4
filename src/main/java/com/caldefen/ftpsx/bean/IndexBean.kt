/*
 * Declares an empty class with an empty nested DataBean; neither holds anything.
 */
package com.caldefen.ftpsx.bean

class IndexBean {
    class DataBean
}
