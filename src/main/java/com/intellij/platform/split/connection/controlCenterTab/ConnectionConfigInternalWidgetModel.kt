/*
 * Holds the reactive state behind a connection configuration widget: formatted ping readouts,
 * emulated direct and UI ping delays, transport timeouts, the wire connection state and an enabled
 * flag. Subclasses supply the ping sources, the wire storage and the persisted component state,
 * and the base class wires them together while it is being constructed, so the textual order of
 * properties and the init block matters. Duration properties flow two ways: init loads stored
 * state into them, and later edits are written back to that state and pushed to TransportSettings,
 * the wire's transport delay or the UI delay processor. Several string constants used as property
 * names, log messages and format strings come from an encoded table that the companion decodes
 * lazily and caches.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.adviseSuspend
import com.intellij.openapi.rd.util.launchChildOnUi
import com.intellij.openapi.rd.util.launchNonUrgentBackground
import com.intellij.platform.split.connection.config.transport.TransportSettings
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionPropertyFactory
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigurationWidgetState
import com.intellij.platform.split.connection.wire.WireConnectionState
import com.intellij.platform.split.connection.wire.storage.entries.WireStorage
import com.intellij.util.application
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rd.util.reactive.flowInto
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.ApiStatus

/**
 * Base model of the connection configuration widget.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetModel(
  protected val lifetime: Lifetime,
  private val project: Project,
) {

  /**
   * Called while pingsDirectProperty is initialized, during base-class construction and before any
   * subclass field is set, so an override must not depend on subclass state.
   */
  abstract fun getDirectPings(project: Project): IPropertyView<Int>

  /**
   * Same construction-time rule as getDirectPings; it is read while pingUiProperty is initialized.
   */
  abstract fun getUiPings(project: Project): IPropertyView<Int>

  /**
   * Starts from the service's persisted flag; init mirrors later changes back to the service, and
   * subscribeOnProxyState feeds message-bus changes in.
   */
  val enabledProperty: IProperty<Boolean> = Property(service<ConnectionConfigurationWidgetService>().isEnabled)
  /**
   * Each new ping count is passed through delayPresentation, so the property holds display text,
   * not a number.
   */
  val pingsDirectProperty: IProperty<String> = Property("").apply {
    getDirectPings(project).flowInto(lifetime, this) { delayPresentation(it) }
  }
  val pingUiProperty: IProperty<String> = Property("").apply {
    getUiPings(project).flowInto(lifetime, this) { delayPresentation(it) }
  }
  /**
   * Holds the transport delay derived from the direct ping delay edit; it is declared above the
   * wire state block and init, whose handlers read it.
   */
  private val delayPingDirectOneSideProperty: IProperty<Duration> = Property(Duration.ZERO)
  /**
   * Edits that toKotlinDurationOrNull cannot parse are ignored; a valid duration goes through
   * onDirectPingDelayChanged to the transport delay.
   */
  val delayPingDirectProperty: ConnectionConfigDurationProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime, decodeString(-309993922, -310007753, 109689479776654L.toInt()), unit = DurationUnit.MILLISECONDS) { entry ->
    entry.toKotlinDurationOrNull()?.let { onDirectPingDelayChanged(it) }
  }
  /**
   * Parsed the same way, but a valid value goes to the UI delay processor instead of the
   * transport.
   */
  val delayPingUiProperty: ConnectionConfigDurationProperty = ConnectionPropertyFactory.createDurationProperty(
    lifetime, decodeString(-309993923, 310015356, 109689479776654L.toInt()), unit = DurationUnit.MILLISECONDS) { entry ->
    entry.toKotlinDurationOrNull()?.let { onUiPingDelayChanged(it) }
  }
  /**
   * Always prepended in _allConfigProperties, whatever a subclass returns from
   * connectionConfigProperties.
   */
  private val _pingDelayProperties: Array<ConnectionConfigProperty<*>> = arrayOf(delayPingDirectProperty, delayPingUiProperty)


  /**
   * Written every 500 ms once startWireStatsUpdater runs; it stays empty before that.
   */
  val transportSpeedStateProperty: IProperty<String> = Property("")

  /**
   * Called during construction by the wire state block, so it must work before subclass fields
   * exist.
   */
  abstract fun getWireStorage(): WireStorage

  /**
   * Keeps the NOT_CONNECTED text when the current session has no wire entry.
   */
  val wireConnectionStateProperty: IProperty<String> = Property(WireConnectionState.NOT_CONNECTED.toString()).apply {
    val wireStorage = getWireStorage()
    // Only the current client session's entry drives the displayed state; the reconnect handlers
    // below cover the stored entries.
    val currentEntry = wireStorage.getEntry(ClientSessionsUtil.getCurrentSession(application).clientId)
    if (currentEntry == null) {
      logger.error(decodeString(-309993924, 310014617, 109689479776654L.toInt()))
      return@apply
    }
    // The handler runs on the EDT, so the state text is only written from the UI thread.
    currentEntry.getWire().getProtocol().getConnectionState().adviseSuspend(lifetime, Dispatchers.EDT) { state ->
      set(state.toString())
    }
    // Iterates the entries present at construction; entries added to storage later get no
    // reconnect handler.
    wireStorage.getEntries().forEach { entry ->
      entry.getWire().getProtocol().connected.advise(lifetime) { connected ->
        // Re-apply the emulated direct delay once the wire is connected again
        if (connected && service<ConnectionConfigurationWidgetService>().isEnabled) {
          // If getDelays() returns null nothing is applied; the value written is the derived
          // one-side delay, not the raw edit.
          entry.getWire().getProtocol().getDelays()?.getTransportDelay()?.setDelay(delayPingDirectOneSideProperty.value)
        }
      }
    }
  }

  /**
   * Lazy, yet forced during construction because _connectionConfigProperties reads it eagerly;
   * valid edits go to TransportSettings.current.
   */
  private val connectionIdleTimeoutProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, TransportSettings.current.getConnectionIdleTimeout()) { entry ->
      entry.toKotlinDurationOrNull()?.let { TransportSettings.current.setConnectionIdleTimeout(it) }
    }
  }

  /**
   * Same pattern: an edit that parses as a duration updates the pings interval in
   * TransportSettings.current.
   */
  private val pingsIntervalProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, TransportSettings.current.getPingsInterval()) { entry ->
      entry.toKotlinDurationOrNull()?.let { TransportSettings.current.setPingsInterval(it) }
    }
  }

  /**
   * Same pattern for the transport lifetime termination delay.
   */
  private val transportLifetimeTerminationDelayProperty: ConnectionConfigDurationProperty by lazy {
    ConnectionPropertyFactory.createDurationProperty(lifetime, TransportSettings.current.getTransportLifetimeTerminationDelay()) { entry ->
      entry.toKotlinDurationOrNull()?.let { TransportSettings.current.setTransportLifetimeTerminationDelay(it) }
    }
  }

  /**
   * Built eagerly in the constructor, which instantiates all three lazy properties above.
   */
  private val _connectionConfigProperties: Array<ConnectionConfigProperty<*>> = arrayOf(
    connectionIdleTimeoutProperty,
    pingsIntervalProperty,
    transportLifetimeTerminationDelayProperty,
  )

  /**
   * Subclasses may override to extend or replace the list; resetConfiguration sees the override
   * through _allConfigProperties.
   */
  open val connectionConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _connectionConfigProperties

  /**
   * A getter, so the concatenation is rebuilt on each read; without an override it has 2 ping
   * delays plus 3 transport properties, 5 entries.
   */
  private val _allConfigProperties: Array<ConnectionConfigProperty<*>>
    get() = _pingDelayProperties + connectionConfigProperties

  /**
   * The subscription ends with the passed lifetime, which may differ from the model's own
   * lifetime.
   */
  fun subscribeOnProxyState(lifetime: Lifetime) {
    val messageBus = application.messageBus
    messageBus.subscribe(lifetime, ConnectionConfigurationWidgetInternalListener.TOPIC,
                         object : ConnectionConfigurationWidgetInternalListener {
                           // Trace message prefix, kept encoded in the binary
                           private val tracePrefix: String = String("".toCharArray().also { chars ->
                             for (index in chars.indices) {
                               // Each char is XORed with 118 xor a mask that cycles every 7
                               // positions, and the result is interned.
                               val mask = when (index % 7) {
                                 0 -> 99; 1 -> 119; 2 -> 83; 3 -> 23; 4 -> 118; 5 -> 75; else -> 85
                               }
                               chars[index] = (chars[index].code xor (118 xor mask)).toChar()
                             }
                           }).intern()

                           override fun onStateChanged(state: Boolean) {
                             // The trace text is built only when trace logging is enabled, because
                             // the lambda form is used.
                             logger.trace { "$tracePrefix$state" }
                             // Setting the property also writes the service flag through the
                             // handler registered in init.
                             enabledProperty.set(state)
                           }
                         })
  }

  /**
   * Loops until the lifetime ends; each tick launches a separate UI child without waiting for it,
   * so a slow UI update does not hold back the next tick.
   */
  fun startWireStatsUpdater(lifetime: Lifetime) {
    lifetime.launchNonUrgentBackground {
      while (isActive) {
        launchChildOnUi {
          // The storage is fetched through getWireStorage() again on every tick.
          transportSpeedStateProperty.set(getWireStorage().getTransportSpeedPresentation())
        }

        delay(500L)
      }
    }
  }

  abstract fun getComponentState(): ConnectionConfigurationWidgetState

  /**
   * Resets every configuration property that differs from its default.
   */
  open fun resetConfiguration() {
    // Example: if only pingsInterval was edited, that one is reset and the other four default
    // properties are skipped.
    _allConfigProperties.forEach {
      if (it.isDefault) {
        return@forEach
      }
      it.reset()
    }
  }

  /**
   * Each persisted state field then follows its matching property, so later edits are stored with
   * their unit.
   */
  private fun subscribeStateOnPropertiesChange() {
    delayPingDirectProperty.updateStatePropertyOnChange(lifetime, getComponentState().delayPingDirect)
    delayPingUiProperty.updateStatePropertyOnChange(lifetime, getComponentState().delayPingUi)
    connectionIdleTimeoutProperty.updateStatePropertyOnChange(lifetime, getComponentState().connectionIdleTimeout)
    pingsIntervalProperty.updateStatePropertyOnChange(lifetime, getComponentState().pingsInterval)
    transportLifetimeTerminationDelayProperty.updateStatePropertyOnChange(lifetime, getComponentState().transportLifetimeTerminationDelay)
  }

  /**
   * Pushes persisted value text and unit into each property; the inverse of
   * updateStatePropertyOnChange.
   */
  private fun applyValuesFromState() {
    delayPingDirectProperty.applyStateProperty(getComponentState().delayPingDirect)
    delayPingUiProperty.applyStateProperty(getComponentState().delayPingUi)
    connectionIdleTimeoutProperty.applyStateProperty(getComponentState().connectionIdleTimeout)
    pingsIntervalProperty.applyStateProperty(getComponentState().pingsInterval)
    transportLifetimeTerminationDelayProperty.applyStateProperty(getComponentState().transportLifetimeTerminationDelay)
  }

  /**
   * Declared above init because init starts it; a field declared below init would still be null
   * there.
   */
  private val uiThreadDelayProcessor = ConnectionWidgetDelayableUiProcessor(lifetime.coroutineScope)

  init {
    // Stored values are loaded before the change subscriptions exist, so loading them is not
    // observed by the state-writing handlers.
    applyValuesFromState()
    subscribeStateOnPropertiesChange()

    uiThreadDelayProcessor.launchUiDelaysProcessor()

    // Keeps the service flag in step with the property, whether the UI or the message bus changed
    // it.
    enabledProperty.adviseNotNull(lifetime) {
      service<ConnectionConfigurationWidgetService>().isEnabled = it
    }

    // While the widget is disabled the value is only kept here; the reconnect handler applies it
    // later if the widget is enabled by then.
    delayPingDirectOneSideProperty.advise(lifetime) { delay ->
      val delays = getWireStorage().getDelays(ClientSessionsUtil.getCurrentSession(application).clientId)
      if (delays == null) {
        // With no delays for the current session the transport is left untouched and only a log
        // line is written.
        logger.info(decodeString(-220565170, 220569558, 2298028091116L.toInt()))
        return@advise
      }
      if (service<ConnectionConfigurationWidgetService>().isEnabled) {
        delays.getTransportDelay().setDelay(delay)
      }
    }
  }

  private fun onDirectPingDelayChanged(delay: Duration) {
    // Routing through the one-side property lets its handler and the reconnect handlers share a
    // single value.
    delayPingDirectOneSideProperty.set(delay.toTransportDelay())
  }

  private fun onUiPingDelayChanged(delay: Duration) {
    // Only hands the duration to the processor started in init.
    uiThreadDelayProcessor.delay = delay
  }

  /**
   * Example: an entry "250" in milliseconds stores 250 and MILLISECONDS; text like "abc" or an
   * empty entry fails toLongOrNull and stores 0.
   */
  protected fun ConnectionConfigDurationProperty.updateStatePropertyOnChange(lifetime: Lifetime, stateProperty: ConnectionConfigDurationStateProperty) {
    this.subscribeOnChange(lifetime) { durationEntry ->
      stateProperty.value = durationEntry.value.toLongOrNull() ?: 0L
      stateProperty.unit = durationEntry.unit
    }
  }

  /**
   * Values of 1000 ms or more are shown in seconds: 1500 becomes 1.5 formatted and padded to at
   * least 5 chars plus a suffix, while 250 becomes " 250", padded to 4, plus a different suffix.
   */
  private fun delayPresentation(valueMs: Int): String {
    return if (valueMs >= 1_000) {
      // Format as seconds
      String.format(decodeString(-1060151130, 1060152142, 105068845135640L.toInt()), valueMs / 1_000.0).padStart(5) +
      decodeString(-1060151136, 1060152714, 105068845135640L.toInt())
    }
    else {
      // Display as milliseconds for values less than 1 second
      "$valueMs".padStart(4) + decodeString(-1060151129, 1060149012, 105068845135640L.toInt())
    }
  }

  /**
   * The value is written as plain digits, then the unit.
   */
  protected fun ConnectionConfigDurationProperty.applyStateProperty(property: ConnectionConfigDurationStateProperty) {
    this.value.set("${property.value}")
    this.unit.set(property.unit)
  }

  companion object {
    // Encoded string constants and their lazily decoded forms
    private val encodedStrings: Array<String?> = readEncodedStrings()
    /**
     * Per-slot cache of decoded strings, using the same slots as encodedStrings, so each slot is
     * decoded at most once.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(26)

    private val logger = logger<Companion>()

    /**
     * Leaves MILLISECONDS, SECONDS, MINUTES, HOURS and DAYS, five units, for the duration
     * properties.
     */
    val durationUnitValues: List<DurationUnit> = DurationUnit.entries.filter {
      it != DurationUnit.NANOSECONDS && it != DurationUnit.MICROSECONDS
    }

    // Builds the encoded string table from two runs of length-prefixed chunks
    private fun readEncodedStrings(): Array<String?> {
      // The two segments share these 26 slots; the second starts at the slot index the first
      // returns.
      val table = arrayOfNulls<String>(26)
      val count = readSegment("", 8, 81, table, 0)
      readSegment("", 13, 30, table, count)
      return table
    }

    /**
     * The first chunk has firstLength chars and each later chunk is preceded by one char whose
     * code is its length; each char is XORed with key xor a mask cycling over 7 positions. Returns
     * the next free slot; empty data fills slots from start with empty strings and reports the
     * table as full.
     */
    private fun readSegment(data: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
      if (data.isEmpty()) { table.fill("", start); return table.size }
      var count = start
      var chunkLength = firstLength
      // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk and
      // later step over each length char.
      var position = -1
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          val mask = when (index % 7) {
            0 -> 51; 1 -> 6; 2 -> 56; 3 -> 86; 4 -> 117; 5 -> 12; else -> 19
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        table[count++] = String(chars).intern()
        // Example: with firstLength 8 the chunk is chars 0 to 7, position becomes 8, data[8] gives
        // the next length, and the next chunk starts at 9.
        position += chunkLength
        if (position >= data.length) {
          return count
        }
        chunkLength = data[position].code
      }
    }

    // Decodes and caches the string constant selected by the given arguments
    private fun decodeString(index: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits of index xor salt xor a fixed constant select the slot.
      val slot = (index xor salt xor 0xffff97b5.toInt()) and 0xffff
      val cached = decodedStrings[slot]
      if (cached != null) {
        return cached
      }
      val chars = encodedStrings[slot]!!.toCharArray()
      // An empty encoded entry returns at once and is not cached.
      if (chars.isEmpty()) return ""
      // The first encoded char's low byte selects, via keyShift, a shift subtracted from both
      // keys.
      val shift = keyShift(chars[0].code and 0xff)
      val mixed = seed xor salt
      // Even and odd positions use separate 8-bit keys, from the low byte and the next byte of
      // seed xor salt; example: low byte 16 with shift 39 gives -23, wrapped to 233.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // After each char its key is rotated right by 3 bits within a byte and XORed with the
          // decoded char, so each output depends on all earlier chars of the same parity; example:
          // a key of 8 rotates to 1 before that XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // Interned and cached so later calls for this slot return the same instance without decoding
      // again.
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }

    /**
     * Fixed byte-to-shift lookup; codes not listed, such as 255, take the else value.
     */
    private fun keyShift(code: Int): Int = when (code) {
      0 -> 39; 1 -> 177; 2 -> 232; 3 -> 175; 4 -> 181; 5 -> 119; 6 -> 249; 7 -> 174
      8 -> 145; 9 -> 231; 10 -> 156; 11 -> 25; 12 -> 67; 13 -> 247; 14 -> 230; 15 -> 205
      16 -> 82; 17 -> 102; 18 -> 106; 19 -> 132; 20 -> 144; 21 -> 161; 22 -> 66; 23 -> 155
      24 -> 212; 25 -> 131; 26 -> 84; 27 -> 152; 28 -> 94; 29 -> 246; 30 -> 108; 31 -> 157
      32 -> 109; 33 -> 51; 34 -> 222; 35 -> 138; 36 -> 173; 37 -> 73; 38 -> 97; 39 -> 183
      40 -> 186; 41 -> 100; 42 -> 125; 43 -> 160; 44 -> 95; 45 -> 49; 46 -> 225; 47 -> 20
      48 -> 213; 49 -> 98; 50 -> 74; 51 -> 107; 52 -> 71; 53 -> 78; 54 -> 220; 55 -> 204
      56 -> 240; 57 -> 154; 58 -> 11; 59 -> 167; 60 -> 180; 61 -> 193; 62 -> 8; 63 -> 70
      64 -> 32; 65 -> 140; 66 -> 89; 67 -> 219; 68 -> 2; 69 -> 192; 70 -> 42; 71 -> 146
      72 -> 234; 73 -> 28; 74 -> 253; 75 -> 168; 76 -> 158; 77 -> 123; 78 -> 159; 79 -> 87
      80 -> 114; 81 -> 170; 82 -> 103; 83 -> 244; 84 -> 203; 85 -> 90; 86 -> 4; 87 -> 195
      88 -> 235; 89 -> 238; 90 -> 115; 91 -> 63; 92 -> 120; 93 -> 201; 94 -> 26; 95 -> 130
      96 -> 172; 97 -> 54; 98 -> 179; 99 -> 196; 100 -> 147; 101 -> 241; 102 -> 202; 103 -> 218
      104 -> 151; 105 -> 83; 106 -> 23; 107 -> 117; 108 -> 252; 109 -> 104; 110 -> 135; 111 -> 5
      112 -> 76; 113 -> 245; 114 -> 243; 115 -> 182; 116 -> 153; 117 -> 197; 118 -> 86; 119 -> 68
      120 -> 237; 121 -> 19; 122 -> 58; 123 -> 7; 124 -> 113; 125 -> 69; 126 -> 36; 127 -> 99
      128 -> 40; 129 -> 0; 130 -> 248; 131 -> 77; 132 -> 217; 133 -> 239; 134 -> 251; 135 -> 17
      136 -> 85; 137 -> 141; 138 -> 211; 139 -> 110; 140 -> 184; 141 -> 191; 142 -> 12; 143 -> 46
      144 -> 13; 145 -> 185; 146 -> 111; 147 -> 81; 148 -> 194; 149 -> 96; 150 -> 116; 151 -> 207
      152 -> 187; 153 -> 37; 154 -> 62; 155 -> 53; 156 -> 209; 157 -> 27; 158 -> 21; 159 -> 198
      160 -> 242; 161 -> 228; 162 -> 105; 163 -> 75; 164 -> 136; 165 -> 143; 166 -> 29; 167 -> 127
      168 -> 188; 169 -> 31; 170 -> 60; 171 -> 215; 172 -> 6; 173 -> 178; 174 -> 55; 175 -> 133
      176 -> 164; 177 -> 224; 178 -> 149; 179 -> 9; 180 -> 171; 181 -> 16; 182 -> 226; 183 -> 250
      184 -> 233; 185 -> 1; 186 -> 223; 187 -> 57; 188 -> 169; 189 -> 190; 190 -> 47; 191 -> 34
      192 -> 92; 193 -> 129; 194 -> 14; 195 -> 65; 196 -> 139; 197 -> 88; 198 -> 48; 199 -> 56
      200 -> 206; 201 -> 122; 202 -> 254; 203 -> 30; 204 -> 150; 205 -> 142; 206 -> 165; 207 -> 236
      208 -> 118; 209 -> 221; 210 -> 59; 211 -> 176; 212 -> 208; 213 -> 199; 214 -> 91; 215 -> 52
      216 -> 162; 217 -> 229; 218 -> 101; 219 -> 216; 220 -> 227; 221 -> 124; 222 -> 214; 223 -> 61
      224 -> 44; 225 -> 166; 226 -> 64; 227 -> 128; 228 -> 79; 229 -> 22; 230 -> 148; 231 -> 163
      232 -> 33; 233 -> 72; 234 -> 134; 235 -> 15; 236 -> 255; 237 -> 10; 238 -> 93; 239 -> 35
      240 -> 3; 241 -> 18; 242 -> 112; 243 -> 43; 244 -> 38; 245 -> 45; 246 -> 41; 247 -> 121
      248 -> 24; 249 -> 210; 250 -> 200; 251 -> 80; 252 -> 126; 253 -> 189; 254 -> 50
      else -> 137
    }
  }
}
