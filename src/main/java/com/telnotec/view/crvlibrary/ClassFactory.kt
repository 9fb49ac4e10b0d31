/*
 * Builds objects by reflection, choosing a public constructor only by how many arguments are
 * passed. Argument types are not compared, so a count match with wrong types fails inside
 * newInstance.
 */
package com.telnotec.view.crvlibrary

import androidx.recyclerview.widget.RecyclerView

object ClassFactory {
    // Instantiates T through its public constructor(s) whose parameter count matches the arguments
    inline fun <reified T : Any> create(vararg parameters: Any): T {
        var instance: Any? = null
        T::class.java.constructors.forEach { constructor ->
            if (constructor.parameterCount == parameters.size) {
                instance = constructor.newInstance(*parameters)
            }
        }
        return (instance
            ?: throw NoSuchMethodException("没有与${parameters.map { it.javaClass.simpleName }}匹配的构造函数")) as T
    }

    // Same matching by argument count, for a class known only at run time
    fun <T> create(clazz: Class<T>, vararg parameters: Any?): T {
        // Here the first constructor with a matching count is used instead.
        val constructor = clazz.constructors.firstOrNull { it.parameterCount == parameters.size }
            ?: throw NoSuchMethodException("没有与${parameters.map { it?.javaClass?.simpleName }}匹配的构造函数")
        // cast throws ClassCastException if the result is not a T.
        return clazz.cast(constructor.newInstance(*parameters))
    }

    /**
     * Same last-match search as create, with the type limited to RecyclerView adapters.
     */
    inline fun <reified Adapter : RecyclerView.Adapter<*>> createAdapter(
        vararg parameters: Any
    ): Adapter {
        var instance: Any? = null
        Adapter::class.java.constructors.forEach { constructor ->
            if (constructor.parameterCount == parameters.size) {
                instance = constructor.newInstance(*parameters)
            }
        }
        return (instance
            ?: throw NoSuchMethodException("没有与${parameters.map { it.javaClass.simpleName }}匹配的构造函数")) as Adapter
    }

}
