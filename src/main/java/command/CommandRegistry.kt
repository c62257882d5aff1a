package command

import com.melvirio.mcare.bridge.BridgeCommand
import org.json.JSONObject

/**
 * The bridge commands by name. A name that is not registered goes to the message processor.
 */
class CommandRegistry {

    private val commands = HashMap<String, BridgeCommand>()

    fun register(command: BridgeCommand) {
        commands[command.getName()] = command
    }

    fun getCommand(name: String): BridgeCommand? = commands[name]

    /**
     * Runs the command registered under name; an unknown name does nothing.
     */
    fun dispatch(name: String, params: JSONObject?) {
        commands[name]?.execute(params)
    }
}
