// Stand-in for the departures SDK's hint kinds (see ViadiSdk); no caller reads the constants.
package types

enum class HintType {
    INFO,
    WARNING,
}
