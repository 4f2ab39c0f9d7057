/*
 * Empty marker interface: it declares no methods or constants.
 */
package cn.cytarel.one.data.dialet.core;

public interface Dialet {

}
