// Stand-in for the map SDK (mapscore): a shader of the renderer; nothing is drawn here.
package io.ralmetra.mapscore.shared.graphics.shader

abstract class ShaderProgramInterface
