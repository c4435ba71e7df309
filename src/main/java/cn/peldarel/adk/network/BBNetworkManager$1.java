/*
 * An empty package-private class with no fields or methods.
 */
package cn.peldarel.adk.network;

class BBNetworkManager$1
{

}
