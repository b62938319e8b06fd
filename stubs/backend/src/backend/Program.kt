// Stand-in for the app's backend server: training program, workout progress, home/progress overviews, check-ins.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.roundToInt

val METRICS = listOf("weight", "height", "chest", "hip", "waist", "bmi")

/** One calendar day of a client's program: the program repeats its weeks from the client's programStart. */
class Day(val date: LocalDate, val tpl: JsonObject, val weekNumber: Int, val weekStart: LocalDate, val weekId: String) {
    val pdId get() = "${tpl.s("programDay_id")}_$date"
    val dayNumber get() = tpl.i("dayNumber")
    val workout: JsonObject? get() = Programs.workout(tpl.s("workout"))
}

object Programs {
    private val db get() = Store.db

    fun program(c: JsonObject): JsonObject =
        db.a("programs").objs().firstOrNull { it.s("_id") == c.s("program_id") } ?: db.a("programs").objs().first()

    fun workout(id: String?) = id?.let { db.a("workouts").objs().firstOrNull { w -> w.s("programWorkout_id") == it } }
    private fun exercise(id: String?) = db.o("exercises")!!.o(id ?: "") ?: throw HttpError(500, "Unknown exercise $id")

    fun dayAt(c: JsonObject, date: LocalDate): Day {
        val start = LocalDate.parse(c.s("programStart") ?: LocalDate.now().toString())
        val diff = ChronoUnit.DAYS.between(start, date)
        val weekIndex = Math.floorDiv(diff, 7L)
        val weeks = program(c).a("weeks").objs()
        val week = weeks[Math.floorMod(weekIndex, weeks.size.toLong()).toInt()]
        val dayNumber = Math.floorMod(diff, 7L).toInt() + 1
        val tpl = week.a("days").objs().first { it.i("dayNumber") == dayNumber }
        return Day(date, tpl, weekIndex.toInt() + 1, start.plusDays(weekIndex * 7), week.s("_id") ?: "")
    }

    fun weekDays(c: JsonObject, date: LocalDate): List<Day> {
        val first = dayAt(c, date).weekStart
        return (0L..6L).map { dayAt(c, first.plusDays(it)) }
    }

    fun parseDay(c: JsonObject, pdId: String?): Day? {
        val i = pdId?.lastIndexOf('_') ?: -1
        if (i < 0) return null
        val date = runCatching { LocalDate.parse(pdId!!.substring(i + 1)) }.getOrNull() ?: return null
        return dayAt(c, date).takeIf { it.pdId == pdId }
    }

    fun log(c: JsonObject, pdId: String): JsonObject? = c.o("workoutLog")?.o(pdId)
    private fun logFor(c: JsonObject, day: Day): JsonObject =
        c.child("workoutLog").child(day.pdId).apply { if (s("startedAt") == null) addProperty("startedAt", now()) }

    fun equipment(w: JsonObject?): List<String> = w?.a("circuits")?.objs().orEmpty()
        .flatMap { it.a("exercises").objs() }.map { exercise(it.s("exercise")) }
        .flatMap { listOfNotNull(it.s("weighted")) + it.a("unweighted").strings() }.distinct()

    private fun totalElements(w: JsonObject?) = w?.a("circuits")?.objs().orEmpty().sumOf { it.a("exercises").size() * maxOf(1, it.i("circuitReps")) }

    fun clientInput(c: JsonObject, day: Day): JsonObject {
        val dayLog = log(c, day.pdId) ?: JsonObject()
        val wp = dayLog.o("workoutProgress") ?: JsonObject()
        return obj(
            "startedAt" to (dayLog.s("startedAt") ?: ""), "completedAt" to (dayLog.s("completedAt") ?: ""),
            "workoutProgress" to obj(
                "totalWorkoutElements" to (wp.n("totalWorkoutElements")?.toInt() ?: totalElements(day.workout)),
                "completedWorkoutElements" to wp.i("completedWorkoutElements"),
                "circuitIndex" to wp.i("circuitIndex"), "exerciseIndex" to wp.i("exerciseIndex"),
                "workoutDurationSeconds" to wp.i("workoutDurationSeconds")
            ),
            "postWorkoutReview" to (dayLog.o("postWorkoutReview") ?: obj("remainingEnergyPercent" to 0, "progressTowardsGoal" to 0, "workoutSatisfaction" to 0, "anyOtherFeedback" to ""))
        )
    }

    private fun slug(s: String?) = s?.lowercase()?.replace(' ', '-')
    private fun idLabel(label: String?) = label?.let { obj("_id" to slug(it), "label" to it) }
    private fun media(name: String) = "{base}/media/$name.png"

    private fun exerciseJson(id: String?, sets: JsonArray, done: JsonArray?): JsonObject {
        val e = exercise(id)
        val m = e.s("media") ?: id!!
        val alt = e.s("alternative")
        return obj(
            "_id" to id, "label" to e.s("label"),
            "muscleGroup" to obj("muscleGroup_id" to slug(e.s("muscleGroup")), "label" to e.s("muscleGroup")),
            "exerciseDifficulty" to obj("exerciseDifficulty_id" to slug(e.s("difficulty")), "label" to e.s("difficulty")),
            "description" to e.s("description"), "tips" to e.a("tips"),
            "steps" to e.a("steps").strings().mapIndexed { i, s ->
                obj("title" to "Step ${i + 1}", "description" to s, "order" to i + 1, "mediaAssets" to obj("coverPhoto" to url(media("$m-step${i + 1}"))))
            },
            "mediaAssets" to obj(
                "coverPhoto" to url(media(m)),
                "coverVideo" to obj("url" to (if (e.b("noVideo")) "" else "{base}/media/$m.mp4"), "thumbnail" to media("$m-thumb")),
                "thumbnailPhoto" to url(media("$m-thumb"))
            ),
            "alternativeExercise" to obj("exercise_id" to alt, "label" to alt?.let { exercise(it).s("label") }),
            "requiredEquipment" to obj("weighted" to idLabel(e.s("weighted")), "unweighted" to e.a("unweighted").strings().map { idLabel(it) }),
            "setDirections" to sets.objs().mapIndexed { i, s ->
                val d = done?.objs()?.getOrNull(i)
                obj(
                    "reps" to s.i("reps"), "afterSetRest" to (s.n("afterSetRest")?.toInt() ?: e.i("afterSetRest")),
                    "time" to s.i("time"), "weight" to s.i("weight"),
                    "clientReps" to (d?.i("clientReps") ?: 0), "clientTime" to (d?.i("clientTime") ?: 0), "clientWeight" to (d?.i("clientWeight") ?: 0)
                )
            }
        )
    }

    /** The full workout (circuits, exercises, sets), with the client's recorded sets filled in. */
    fun workoutJson(w: JsonObject, log: JsonObject?): JsonObject {
        val circuits = w.a("circuits").objs()
        return obj(
            "programWorkout_id" to w.s("programWorkout_id"), "label" to w.s("label"), "description" to w.s("description"),
            "type" to w.s("type"), "mediaAssets" to obj("coverPhoto" to url(media(w.s("cover")!!))),
            "muscleGroup" to obj("muscleGroup_id" to slug(w.s("muscleGroup")), "label" to w.s("muscleGroup")),
            "exerciseDifficulty" to obj("exerciseDifficulty_id" to slug(w.s("difficulty")), "label" to w.s("difficulty")),
            "timeToComplete" to w.i("timeToComplete"), "numberCircuit" to circuits.size,
            "circuits" to circuits.mapIndexed { ci, cc ->
                obj(
                    "label" to cc.s("label"), "description" to cc.s("description"), "restInterval" to cc.s("restInterval"),
                    "circuitReps" to maxOf(1, cc.i("circuitReps")), "currentRepetition" to 0, "parentIndex" to ci,
                    "trainerFeedback" to obj("outro" to obj("text" to (cc.s("outro") ?: "")), "intro" to obj("text" to (cc.s("intro") ?: ""))),
                    "exercises" to cc.a("exercises").objs().mapIndexed { ei, ex -> exerciseJson(ex.s("exercise"), ex.a("sets"), log?.o("sets")?.a("$ci-$ei")) }
                )
            }
        )
    }

    private fun restDayWorkout() = obj("programWorkout_id" to null, "label" to "Rest Day", "description" to "Recovery day", "type" to "rest",
        "mediaAssets" to obj("coverPhoto" to url(media("rest-day"))), "timeToComplete" to 0, "numberCircuit" to 0, "circuits" to JsonArray())

    fun programDay(c: JsonObject, id: String): JsonObject {
        val day = parseDay(c, id)
        val w = day?.workout ?: workout(id)
        if (day == null && w == null) throw HttpError(404, "Program day not found")
        val workouts = if (w == null) listOf(restDayWorkout()) else listOf(workoutJson(w, day?.let { log(c, it.pdId) }))
        return obj("programDay" to obj("_id" to id, "workouts" to workouts))
    }

    fun startWorkout(c: JsonObject, pdId: String?): JsonObject {
        val day = parseDay(c, pdId) ?: throw HttpError(404, "Program day not found")
        val w = day.workout ?: throw HttpError(400, "Rest Day")
        return obj("programDayWorkout" to workoutJson(w, logFor(c, day)))
    }

    fun updateCurrentWorkout(c: JsonObject, body: JsonObject): JsonObject {
        val day = parseDay(c, body.s("programDay_id")) ?: throw HttpError(404, "Program day not found")
        if (day.workout == null) throw HttpError(400, "Rest Day")
        val dayLog = logFor(c, day)
        body.o("workoutProgress")?.let { deepMerge(dayLog.child("workoutProgress"), it) }
        body.o("currentExercise")?.let { ce -> dayLog.child("sets").add("${ce.i("circuitIndex")}-${ce.i("exerciseIndex")}", ce.a("setDirections")) }
        return obj("success" to true, "clientInput" to clientInput(c, day))
    }

    fun completeWorkout(c: JsonObject, body: JsonObject): JsonObject {
        val day = parseDay(c, body.s("programDay_id")) ?: throw HttpError(404, "Program day not found")
        if (day.workout == null) throw HttpError(400, "Rest Day")
        val dayLog = logFor(c, day)
        val done = body.i("totalCompletedWorkoutElements")
        val secs = body.i("totalWorkoutDurationSeconds")
        dayLog.addProperty("completedAt", now())
        dayLog.addProperty("completedElements", done)
        dayLog.addProperty("durationSeconds", secs)
        dayLog.child("workoutProgress").apply { addProperty("completedWorkoutElements", done); addProperty("workoutDurationSeconds", secs) }
        body.o("postWorkoutReview")?.let { dayLog.add("postWorkoutReview", it) }
        return obj("success" to true, "clientInput" to clientInput(c, day))
    }

    private fun completed(c: JsonObject) = c.o("workoutLog")?.entrySet().orEmpty()
        .filter { it.value.isJsonObject && !it.value.asJsonObject.s("completedAt").isNullOrEmpty() }
        .mapNotNull { e -> parseDay(c, e.key)?.let { it to e.value.asJsonObject } }.sortedBy { it.first.date }

    private fun totals(c: JsonObject): Triple<Int, Int, Int> {
        val done = completed(c)
        return Triple(done.size, done.sumOf { it.second.i("completedElements") }, done.sumOf { it.second.i("durationSeconds") })
    }

    private fun progressObject(c: JsonObject, d: Day): JsonObject {
        val w = d.workout
        return obj(
            "hasWorkout" to (w != null), "label" to (w?.s("label") ?: "Rest Day"),
            "mediaAssets" to obj("coverPhoto" to url(media(w?.s("cover") ?: "rest-day")), "coverVideo" to obj("url" to "", "thumbnail" to ""), "thumbnailPhoto" to url("")),
            "timeToComplete" to (w?.i("timeToComplete") ?: 0), "clientInput" to clientInput(c, d), "date" to d.date.toString()
        )
    }

    fun homeOverview(c: JsonObject, today: LocalDate): JsonObject {
        val t = Store.trainer(c.s("trainer_id")) ?: throw HttpError(500, "Client has no trainer")
        val (count, exercises, seconds) = totals(c)
        val done = completed(c)
        return obj(
            "trainerProfile" to obj(
                "trainer_id" to t.s("_id"), "first" to t.s("firstName"), "last" to t.s("lastName"),
                "mediaAssets" to obj("avatarImage" to url(t.s("avatar"))), "bio" to obj("newClientWelcome" to t.o("bio")?.s("newClientWelcome"))
            ),
            "workoutOptions" to weekDays(c, today).map { d ->
                val w = d.workout
                obj(
                    "isForTodays" to (d.date == today), "dayNumber" to d.dayNumber, "isRestDay" to (w == null), "programDay_id" to d.pdId,
                    "programWeekDayWorkout" to obj(
                        "programWorkout_id" to (w?.s("programWorkout_id") ?: ""), "hasWorkout" to (w != null), "label" to (w?.s("label") ?: "Rest Day"),
                        "mediaAssets" to obj("coverPhoto" to url(media(w?.s("cover") ?: "rest-day"))),
                        "timeToComplete" to (w?.i("timeToComplete") ?: 0).toString(), "clientInput" to clientInput(c, d)
                    ),
                    "equipmentList" to equipment(w),
                    "subText" to "Day ${d.dayNumber} \u2022 " + d.date.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US))
                )
            },
            "todaysTrainerNote" to (dayAt(c, today).tpl.s("trainerNote") ?: ""),
            "progressSummary" to obj(
                "dateOfLastWorkout" to (done.lastOrNull()?.first?.date?.toString() ?: ""), "workoutsCompleted" to count.toString(),
                "exercisesCompleted" to exercises.toString(), "totalWorkoutDurationSeconds" to seconds.toDouble()
            ),
            "todaysMeals" to todaysMeals(today),
            "goalCharts" to goalCharts(c),
            "checkInNeedingClientInput" to pendingCheckIn(c, today)?.let {
                obj(
                    "scheduledCheckIn_id" to it.s("_id"), "scheduledDate" to it.s("scheduledDate"),
                    "isInitializedFromPreviousCheckIn" to it.b("started"), "checkInHeading" to "Time for your check-in",
                    "checkInCopy" to "Your trainer scheduled a progress check-in. It takes about 5 minutes.",
                    "checkInOkCopy" to "Begin check-in", "checkInDismissCopy" to "Not now"
                )
            }
        )
    }

    fun progressDetails(c: JsonObject, today: LocalDate): JsonObject {
        val (count, exercises, seconds) = totals(c)
        val done = completed(c)
        val starts = (done.map { it.first.weekStart } + dayAt(c, today).weekStart).distinct().sorted()
        val prog = program(c)
        return obj(
            "progressDetails" to obj(
                "metrics" to obj("dateOfLastWorkout" to (done.lastOrNull()?.first?.date?.toString() ?: ""), "workoutsCompleted" to count,
                    "exercisesCompleted" to exercises, "totalWorkoutDurationSeconds" to seconds.toDouble()),
                "weeks" to starts.map { ws ->
                    val days = weekDays(c, ws)
                    obj(
                        "id" to "${days[0].weekId}_$ws", "org_id" to Store.orgId, "trainer_id" to c.s("trainer_id"), "user_id" to c.s("_id"),
                        "program_id" to prog.s("_id"), "weekOf" to ws.toString(), "weekNumber" to days[0].weekNumber,
                        "days" to days.map { d ->
                            obj("programDay_id" to d.pdId, "dayHasTrainerNote" to !d.tpl.s("trainerNote").isNullOrEmpty(), "dayNumber" to d.dayNumber,
                                "workouts" to listOf(progressObject(c, d)), "date" to d.date.toString())
                        }
                    )
                },
                "workoutHistory" to done.reversed().map { progressObject(c, it.first) }
            )
        )
    }

    fun todaysMeals(today: LocalDate): JsonObject {
        val recipes = Store.db.a("recipes").objs()
        fun meal(type: String): JsonObject {
            val list = recipes.filter { it.s("dishType") == type }
            val picked = if (list.isEmpty()) emptyList() else (0 until minOf(2, list.size)).map { list[((today.toEpochDay() + it) % list.size).toInt()] }
            return obj("recipes" to picked.map { obj("dishType" to type, "title" to it.s("title"), "imageURL" to media(it.s("image")!!)) })
        }
        return obj("header" to "Today's Meals", "dateString" to today.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)),
            "Breakfast" to meal("Breakfast"), "Lunch" to meal("Lunch"), "Dinner" to meal("Dinner"))
    }

    private fun bmi(weight: Double?, height: Double?) = if (weight != null && height != null && height > 0) 703.0 * weight / (height * height) else null

    fun goalCharts(c: JsonObject): JsonObject {
        val progress = c.child("progress")
        val goals = progress.o("goals") ?: JsonObject()
        val initHeight = progress.o("initial")?.o("height")?.n("value")
        val hist = c.a("progressHistory").objs().sortedBy { it.s("date") }
        return JsonObject().apply {
            for (m in METRICS) {
                val goal = goals.o(m)?.n("value") ?: if (m == "bmi") bmi(goals.o("weight")?.n("value"), initHeight) else null
                val points = hist.mapNotNull { h ->
                    val v = if (m == "bmi") h.n("bmi") ?: bmi(h.n("weight"), h.n("height") ?: initHeight) else h.n(m)
                    v?.let { LocalDate.parse(h.s("date")) to it }
                }
                if (points.isEmpty()) { add(m, null); continue }
                // The chart shows the last five months; a month without a record keeps the value before it.
                val last = YearMonth.from(points.last().first)
                val months = (4 downTo 0).map { last.minusMonths(it.toLong()) }.map { ym ->
                    ym.atDay(1) to (points.lastOrNull { YearMonth.from(it.first) <= ym } ?: points.first()).second
                }
                add(m, obj("goal" to obj("isImperial" to true, "value" to (goal ?: 0.0).roundToInt()),
                    "data" to months.map { (d, v) ->
                        obj("year" to d.year.toString(), "monthNumber" to d.monthValue.toString(),
                            "month" to d.month.name.take(3).lowercase().replaceFirstChar { it.uppercase() },
                            "current" to obj("isImperial" to true, "value" to v.roundToInt()))
                    }))
            }
        }
    }

    // ---- check-ins ----

    fun pendingCheckIn(c: JsonObject, today: LocalDate) = c.a("scheduledCheckIns").objs()
        .firstOrNull { it.s("completionDate").isNullOrEmpty() && LocalDate.parse(it.s("scheduledDate")!!.take(10)) <= today }

    private fun checkIn(c: JsonObject, sid: String) = c.a("scheduledCheckIns").objs().firstOrNull { it.s("_id") == sid }
        ?: throw HttpError(404, "Scheduled check-in not found")

    private fun measures(values: (String) -> Double?) = JsonObject().apply {
        METRICS.forEach { m -> values(m)?.let { add(m, obj("value" to it, "isImperial" to true)) } }
    }

    private fun checkInView(c: JsonObject, ck: JsonObject): JsonObject {
        val prev = c.a("scheduledCheckIns").objs().lastOrNull { it !== ck && !it.s("completionDate").isNullOrEmpty() }
        val progress = c.child("progress")
        val hist = c.a("progressHistory").objs().sortedBy { it.s("date") }
        val goals = measures { progress.o("goals")?.o(it)?.n("value") }
        val emptyPhotos = obj("front" to url(""), "back" to url(""), "side" to url(""))
        return obj(
            "_id" to ck.s("_id"), "org_id" to Store.orgId, "trainer_id" to c.s("trainer_id"), "user_id" to c.s("_id"),
            "program" to ck.o("program"), "scheduledDate" to ck.s("scheduledDate"),
            "isInitializedFromPreviousCheckIn" to ck.b("started"), "completionDate" to (ck.s("completionDate") ?: ""),
            "previousCheckIn" to (prev?.o("currentCheckIn") ?: measures { m ->
                hist.lastOrNull { it.n(m) != null }?.n(m) ?: progress.o("initial")?.o(m)?.n("value")
            }),
            "currentCheckIn" to (ck.o("currentCheckIn") ?: JsonObject()),
            "previousGoals" to (prev?.o("currentGoals") ?: goals), "currentGoals" to (ck.o("currentGoals") ?: goals),
            "previousMediaAssets" to (prev?.o("currentMediaAssets") ?: emptyPhotos), "currentMediaAssets" to (ck.o("currentMediaAssets") ?: emptyPhotos)
        )
    }

    fun startCheckIn(c: JsonObject, sid: String): JsonObject {
        val ck = checkIn(c, sid)
        ck.addProperty("started", true)
        return obj("scheduledCheckIn" to checkInView(c, ck))
    }

    fun updateCheckIn(c: JsonObject, sid: String, body: JsonObject): JsonObject {
        val ck = checkIn(c, sid)
        val sc = body.o("scheduledCheckIn") ?: throw HttpError(400, "scheduledCheckIn missing")
        ck.addProperty("started", true)
        listOf("currentCheckIn", "currentGoals", "currentMediaAssets").forEach { k -> sc.o(k)?.let { ck.add(k, it.deepCopy()) } }
        return obj("scheduledCheckIn" to checkInView(c, ck))
    }

    fun completeCheckIn(c: JsonObject, sid: String): JsonObject {
        val ck = checkIn(c, sid)
        if (ck.s("completionDate").isNullOrEmpty()) {
            ck.addProperty("completionDate", now())
            val cur = ck.o("currentCheckIn") ?: JsonObject()
            Store.recordHistory(c, METRICS.mapNotNull { m -> cur.o(m)?.n("value")?.takeIf { it > 0 }?.let { m to it } }.toMap())
        }
        return obj("success" to true, "scheduledCheckIn" to checkInView(c, ck))
    }
}
