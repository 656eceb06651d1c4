/*
 * Holds an immutable network mode and product id. create runs the given block on a fresh Builder
 * and builds from it, so any field the block never sets keeps the Builder's default.
 */
package app.core2

class ProductConfig(
    val netMode: Int,
    val prdId: String
) {

    companion object {
        fun create(create: Builder.() -> Unit): ProductConfig {
            val builder = Builder()
            builder.create()
            return builder.build()
        }
    }


    class Builder {

        private var netMode: Int = 0

        private var prdId: String = ""

        fun build(): ProductConfig {
            return ProductConfig(netMode, prdId)
        }

        fun setPrdId(prdId: String): Builder {
            this.prdId = prdId
            return this
        }

        fun setNetMode(netMode: Int): Builder {
            this.netMode = netMode
            return this
        }
    }
}
